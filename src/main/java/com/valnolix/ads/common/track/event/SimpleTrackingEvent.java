/*
 * Tracking event with only the request id; it fills exactly the base TrackingEvent macros and adds
 * no keys.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.track.TrackingEvent;

public class SimpleTrackingEvent extends TrackingEvent{

    public SimpleTrackingEvent(String qid) {
        super(qid);
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
    }
}
