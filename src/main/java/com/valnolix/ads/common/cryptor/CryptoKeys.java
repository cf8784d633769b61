package com.valnolix.ads.common.cryptor;

/** The key the ad server uses to read the price macro (AES-128, 16 ASCII characters). */
public class CryptoKeys {
    private static final String PRICE_KEY = "valnolix-price-k";

    public static String getKey() {
        return PRICE_KEY;
    }
}
