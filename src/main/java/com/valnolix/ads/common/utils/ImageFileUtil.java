/*
 * Returns the image cache folder, creating it if needed, and tests bytes for the GIF signature.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;

import java.io.File;

public class ImageFileUtil {
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "valnolix_images");
        dir.mkdirs();
        return dir;
    }

    /** GIF data starts with "GIF8". */
    public static boolean isGif(byte[] data) {
        // Fewer than four bytes is never a GIF; "GIF8" covers both the GIF87a and GIF89a headers.
        return data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }
}
