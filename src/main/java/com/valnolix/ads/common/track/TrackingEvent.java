/*
 * Base tracking event that carries a request id, an event type, an optional size and its creation
 * time, and collects url placeholder substitutions in a concurrent map. fillMacros fills the map
 * from its own fields and from location and device helpers, and replaceMacros then rewrites a url
 * by literal text replacement. Subclasses add their own keys after calling super.fillMacros.
 * TrackingManager fills the map on the caller's thread, and EventDispatcher reads it later on a
 * worker thread.
 */
package com.valnolix.ads.common.track;

import android.util.Log;

import com.valnolix.ads.common.utils.AndroidVersion;
import com.valnolix.ads.common.utils.LocationHelper;
import com.valnolix.ads.common.utils.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingEvent {
    public final String tag;
    /**
     * A ConcurrentHashMap, so iterating it on a dispatcher thread while another thread fills it
     * does not throw ConcurrentModificationException.
     */
    public final Map macros;
    public String qid;
    /**
     * Set at construction rather than at send time, so every send and retry carries the same
     * origin time.
     */
    public final long timestamp;
    public String eventType;
    public int width = 0;
    public int height = 0;

    public TrackingEvent(String qid) {
        this(qid, "");
    }

    public TrackingEvent(String qid, String eventType) {
        this(qid, eventType, "");
    }

    public TrackingEvent(String qid, String eventType, String tag) {
        this.eventType = eventType;
        this.qid = qid;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
        this.macros = new ConcurrentHashMap();
    }

    // Replaces every macro key found in the url with its collected value.
    public String replaceMacros(String url) {
        // Keys are replaced in map iteration order, which is unspecified. If one value contains
        // another key's text, whether that text gets replaced depends on that order.
        try {
            Set macroSet = this.macros.entrySet();
            Iterator iterator = macroSet.iterator();

            while(iterator.hasNext()) {
                Map.Entry macroEntry = (Map.Entry)iterator.next();
                String macroKey = (String)macroEntry.getKey();
                String macroValue = (String)macroEntry.getValue();
                if (!StringUtil.isEmpty(macroKey) && url.contains(macroKey) && macroValue != null) {
                    // String.replace swaps every occurrence. For example, with width 320,
                    // "w=_WIDTH_&x=_WIDTH_" becomes "w=320&x=320".
                    url = url.replace(macroKey, macroValue);
                }
            }
        } catch (Exception e) {
            Log.e("TrackingEvent", "Error replacing macros", e);
        }

        return url;
    }

    public void fillMacros() {
        // Zero means "not set", so an unset width leaves the literal _WIDTH_ placeholder in the
        // url.
        if (this.width != 0) {
            this.macros.put("_WIDTH_", String.valueOf(this.width));
        }

        if (this.height != 0) {
            this.macros.put("_HEIGHT_", String.valueOf(this.height));
        }

        if (!StringUtil.isEmpty(this.qid)) {
            this.macros.put("_QID_", this.qid);
        }

        this.macros.put("_ORIGINTIME_", String.valueOf(this.timestamp));
        // The timestamp is sent both in milliseconds and in whole seconds; for example, 1234567
        // gives "1234567" and "1234".
        this.macros.put("_ORIGIN_TIME_S_", String.valueOf(this.timestamp / 1000L));
        // Optional values are added only when non-empty. Because keys are never removed, a value
        // put by an earlier call to fillMacros stays in the map.
        String latitude = LocationHelper.getInstance().getSavedLatitude();
        if (!StringUtil.isEmpty(latitude)) {
            this.macros.put("_LATITUDE_", latitude);
        }

        String longitude = LocationHelper.getInstance().getSavedLongitude();
        if (!StringUtil.isEmpty(longitude)) {
            this.macros.put("_LONGITUDE_", longitude);
        }

        String uuid = AndroidVersion.getUuid();
        if (!StringUtil.isEmpty(uuid)) {
            this.macros.put("_UUID_", uuid);
        }

    }
}
