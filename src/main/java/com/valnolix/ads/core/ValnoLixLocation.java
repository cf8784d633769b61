/*
 * An immutable location whose latitude and longitude are kept as strings exactly as given.
 */
package com.valnolix.ads.core;

public class ValnoLixLocation {
    private final String latitude;
    private final String longitude;

    public ValnoLixLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
