package com.valnolix.ads.common.cryptor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Stored values are kept as url-safe Base64; decode gives "" for empty or unreadable input. */
public class CipherUtil {
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
