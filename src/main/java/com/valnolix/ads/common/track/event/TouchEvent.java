/*
 * Click tracking event that records touch-down and touch-up positions, their offsets, timings and
 * peak acceleration, and turns them into url macros. -999 marks a position not yet recorded and is
 * sent as that literal value. fillMacros always adds the positions, adds the acceleration values
 * only when sld is 1, and adds the screen density from the SDK's app context. reset puts most
 * fields back to their initial values, so the object can be reused for the next touch.
 */
package com.valnolix.ads.common.track.event;

import com.valnolix.ads.common.track.TrackingEvent;
import com.valnolix.ads.common.utils.AndroidVersion;
import com.valnolix.ads.core.ValnoLixAdSdk;

public class TouchEvent extends TrackingEvent {
    public int sld;
    public int ccb;
    /**
     * -999 is sent as is: an untouched field produces "-999" in the url, not an empty value.
     */
    public int downX = -999;
    public int downY = -999;
    public int upX = -999;
    public int upY = -999;
    public int downOffsetX = -999;
    public int downOffsetY = -999;
    public int upOffsetX = -999;
    public int upOffsetY = -999;
    public long upTime = 0L;
    public long downTime = 0L;
    /**
     * These start at -999.0, but reset sets them to 0.0. A reused event therefore reports "0.0"
     * for accelerations that were never measured.
     */
    public float maxAccX = -999.0F;
    public float maxAccY = -999.0F;
    public float maxAccZ = -999.0F;

    public void setCcb(int ccb) {
        this.ccb = ccb;
    }


    public TouchEvent(int sld, String qid) {
        super(qid);
        this.sld = sld;
    }

    @Override
    public void fillMacros() {
        super.fillMacros();
        this.macros.put("__SLD__", String.valueOf(this.sld));
        this.macros.put("_JT_CCB_", String.valueOf(this.ccb));
        this.macros.put("_ABZMX_", String.valueOf(this.downX));
        this.macros.put("_ABZMY_", String.valueOf(this.downY));
        this.macros.put("_ABZCX_", String.valueOf(this.upX));
        this.macros.put("_ABZCY_", String.valueOf(this.upY));
        this.macros.put("_SBZMX_", String.valueOf(this.downOffsetX));
        this.macros.put("_SBZMY_", String.valueOf(this.downOffsetY));
        this.macros.put("_SBZCX_", String.valueOf(this.upOffsetX));
        this.macros.put("_SBZCY_", String.valueOf(this.upOffsetY));
        // Accelerations are sent as float text; for example, 1.5f becomes "1.5".
        if (this.sld == 1) {
            this.macros.put("__X_MAX_ACC__", String.valueOf(this.maxAccX));
            this.macros.put("__Y_MAX_ACC__", String.valueOf(this.maxAccY));
            this.macros.put("__Z_MAX_ACC__", String.valueOf(this.maxAccZ));
        }
        // Needs the SDK's app context to be available when the event is filled, which is usually
        // on the thread calling TrackingManager.track.
        this.macros.put("_DENSITY_", String.valueOf(AndroidVersion.getDensity(ValnoLixAdSdk.getAppContext())));

    }

    public void reset() {
        this.downX = -999;
        this.downY = -999;
        this.upX = -999;
        this.upY = -999;
        this.downOffsetX = -999;
        this.downOffsetY = -999;
        this.upOffsetX = -999;
        this.upOffsetY = -999;
        this.maxAccX = 0.0F;
        this.maxAccY = 0.0F;
        this.maxAccZ = 0.0F;
        this.upTime = 0L;
        this.downTime = 0L;
        // reset sets sld to 3, so acceleration keys are left out of later fills until sld is set
        // back to 1. reset does not change ccb.
        this.sld = 3;
    }

    @Override
    public String toString() {
        String res = "";

        try {
            res = "downX = " + this.downX + " downY = " + this.downY + " upX = " + this.upX + " upY = " + this.upY + " downOffsetX = " + this.downOffsetX + "downOffsetY = " + this.downOffsetY + " upOffsetX = " + this.upOffsetX + " upOffsetY = " + this.upOffsetY + " upTime = " + this.upTime;
        } catch (Exception e) {
        }

        return res;
    }
}
