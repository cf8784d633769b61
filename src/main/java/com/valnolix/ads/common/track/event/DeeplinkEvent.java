/*
 * Deeplink result event whose type string is set after construction; it adds no macros beyond
 * those of the base class.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.track.TrackingEvent;

public class DeeplinkEvent extends TrackingEvent {
    public DeeplinkEvent(String qid, String eventType) {
        super(qid);
        this.eventType = eventType;
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
    }
}
