/*
 * Accepts a string only when it parses as a URL whose scheme is http or https and whose host
 * StringUtil.isEmpty does not flag.
 */
package com.valnolix.ads.common.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {
    /** An http or https URL with a host. */
    public static boolean isValidUrl(String url) {
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol)) && !StringUtil.isEmpty(parsed.getHost());
        } catch (MalformedURLException e) {
            // Scheme-less input such as "example.com" throws here, so it gives false.
            return false;
        }
    }
}
