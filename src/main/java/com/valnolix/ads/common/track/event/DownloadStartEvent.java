/*
 * Event for a started download; it fills exactly the base TrackingEvent macros and adds no keys of
 * its own.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.track.TrackingEvent;

public class DownloadStartEvent extends TrackingEvent {
    public DownloadStartEvent(String qid) {
        super(qid);
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
    }
}
