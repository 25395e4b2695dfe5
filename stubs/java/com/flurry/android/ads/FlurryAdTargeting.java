// Stand-in for the Flurry analytics/ads SDK (outside code, not available here). It has no ads, so
// the targeting is only held.
package com.flurry.android.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Targeting settings attached to ad requests.
 */
public class FlurryAdTargeting {

    private boolean enableTestAds;
    private Map<String, String> userCookies = new HashMap<String, String>();

    public void setEnableTestAds(boolean enableTestAds) {
        this.enableTestAds = enableTestAds;
    }

    public void setUserCookies(Map<String, String> userCookies) {
        this.userCookies = new HashMap<String, String>(userCookies);
    }
}
