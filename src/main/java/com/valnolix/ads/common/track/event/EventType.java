/*
 * Tracking event kinds, each carrying the lower-case name that getValue returns, so DPL_FAIL gives
 * "dpl_fail".
 */
package com.valnolix.ads.common.track.event;

public enum EventType {
    BIDDING_FAIL("bidding_fail"),
    DPL_SUCCESS("dpl_success"),
    DPL_FAIL("dpl_fail");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
