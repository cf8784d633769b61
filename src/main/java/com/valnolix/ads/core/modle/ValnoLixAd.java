/*
 * Holds one deserialized ad: its request id, landing page, deeplink and download details, the
 * app's market package, and the tracking URL lists for clicks, deeplink results and download and
 * install steps. Field names match the JSON keys. The nested objects and lists start non-null, but
 * JSON with an explicit null for a key still leaves null there. AppInfo.parseProperties has to be
 * called after deserialization before getPacket reflects the properties text.
 */
package com.valnolix.ads.core.modle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad as the ad server sends it (read with Gson); absent lists are empty. */
public class ValnoLixAd {
    private String reqId;
    private String landingPage;
    private BasicInfo basicInfo = new BasicInfo();
    private AppInfo appInfo = new AppInfo();
    /**
     * Has no default, so it is null when the JSON lacks it.
     */
    private AppInformation appInformation;
    private List<String> clickTrack = new ArrayList<>();
    private List<String> dpl_success = new ArrayList<>();
    private List<String> dpl_fail = new ArrayList<>();
    private List<String> startDownload = new ArrayList<>();
    private List<String> endDownload = new ArrayList<>();
    private List<String> startInstall = new ArrayList<>();
    private List<String> endInstall = new ArrayList<>();

    public static class BasicInfo {
        private String deeplinkUrl;
        private String downloadUrl;
        private String creativeId;
        /**
         * 0 when the key is absent.
         */
        private int adType;

        public String getDeeplinkUrl() {
            return deeplinkUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getCreativeId() {
            return creativeId;
        }

        public int getAdType() {
            return adType;
        }
    }

    /** properties is a JSON object text; parseProperties takes the market package ("packet") from it. */
    public static class AppInfo {
        private String properties;
        private String packet;

        public void parseProperties() {
            // Null or empty properties leave packet as it was.
            if (properties == null || properties.length() == 0) {
                return;
            }
            try {
                // Using the current packet as the fallback keeps an earlier value when the key is
                // absent, and malformed JSON leaves it unchanged; properties
                // {"packet":"com.example.app"} set packet to com.example.app.
                packet = new JSONObject(properties).optString("packet", packet);
            } catch (JSONException ignored) {
            }
        }

        public String getPacket() {
            return packet;
        }
    }

    public String getReqId() {
        return reqId;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AppInformation getAppInformation() {
        return appInformation;
    }

    public List<String> getClickTrack() {
        return clickTrack;
    }

    public List<String> getDpl_success() {
        return dpl_success;
    }

    public List<String> getDpl_fail() {
        return dpl_fail;
    }

    public List<String> getStartDownload() {
        return startDownload;
    }

    public List<String> getEndDownload() {
        return endDownload;
    }

    public List<String> getStartInstall() {
        return startInstall;
    }

    public List<String> getEndInstall() {
        return endInstall;
    }
}
