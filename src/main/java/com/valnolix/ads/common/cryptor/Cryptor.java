/*
 * Encrypts a price string with AES, using the UTF-8 bytes of the key as the AES key, so a 16-byte
 * key gives AES-128. The cipher text is Base64 in the url-safe alphabet, without line breaks or
 * '=' padding, so it can sit in a URL.
 */
package com.valnolix.ads.common.cryptor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Price cipher of the tracking protocol: AES/ECB/PKCS5Padding, output in url-safe Base64 without padding. */
public class Cryptor {
    public static String encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            // Any failure, such as a key length AES does not accept, reaches the caller as an
            // unchecked exception.
            throw new IllegalStateException("price encryption failed", e);
        }
    }
}
