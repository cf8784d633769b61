package com.valnolix.ads.common.utils;

import com.valnolix.ads.common.log.AdLogger;

/** Records the SDK's own events in its log. */
public class EventReporter {
    public enum Action {DO_DPL, DPL_SUCCESS, DPL_FAIL}

    public enum Type {EVENT}

    public static void report(String reqId, Action action, Type type) {
        AdLogger.info("report " + type + " " + action + " reqId=" + reqId);
    }
}
