package com.valnolix.ads.core;

public class AdSettings {
    /** Whether the SDK may ask the system for a location (the permissions are still required). */
    public static boolean isCanUseLocation = true;
    /** A location the app supplies; when set, the SDK uses it and asks the system for none. */
    public static ValnoLixLocation location;
}
