/*
 * Small device queries: screen density, API level and an installation id.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;
import android.os.Build;

import com.valnolix.ads.core.ValnoLixAdSdk;

import java.util.UUID;

public class AndroidVersion {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** A random id made on first use and kept for this installation. */
    public static synchronized String getUuid() {
        Context context = ValnoLixAdSdk.getAppContext();
        String uuid = SpUtil.getString(context, "device_uuid");
        // SpUtil returns an empty string for a missing key, so the first call creates a UUID and
        // saves it and later calls return the saved one; synchronized keeps two threads from each
        // creating a different id on first use.
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtil.putString(context, "device_uuid", uuid);
        }
        return uuid;
    }
}
