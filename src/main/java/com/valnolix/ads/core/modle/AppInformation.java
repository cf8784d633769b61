/*
 * Read-only app details of an ad; the fields have getters and no setters.
 */
package com.valnolix.ads.core.modle;

public class AppInformation {
    private String appDesc;
    private String appPackageName;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
