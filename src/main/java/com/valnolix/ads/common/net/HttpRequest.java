/*
 * Performs a single blocking GET with HttpURLConnection and collects the whole body as a UTF-8
 * string. Errors never leave execute: a non-2xx status or an I/O failure is logged and comes back
 * as null. The call blocks until the response or the timeout, so it has to run off the main
 * thread.
 */
package com.valnolix.ads.common.net;

import com.valnolix.ads.common.log.AdLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request. execute returns the body, or null when the request fails or the status is not
 * 2xx; handleResponse turns that null into an exception so the caller can retry.
 */
public class HttpRequest {
    public final String url;
    public final int connectTimeout;

    public HttpRequest(String url, int connectTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
    }

    public String execute(String userAgent, boolean followRedirects, boolean useCaches) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            // The read timeout reuses connectTimeout, so a stalled body fails after the same wait
            // as a stalled connect.
            connection.setReadTimeout(connectTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setUseCaches(useCaches);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            // Only 200 to 299 count as success; a 204 returns an empty string, while a 302 left
            // unfollowed returns null.
            if (code < 200 || code >= 300) {
                AdLogger.debug("HTTP " + code + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The whole buffer is decoded once, so multibyte characters split across 4 KB reads
            // stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            AdLogger.debug("request failed for " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Takes the value execute returned, throws when it is null and logs completion otherwise.
     */
    public void handleResponse(String result) {
        if (result == null) {
            throw new IllegalStateException("request failed: " + url);
        }
        AdLogger.debug("request done: " + url);
    }
}
