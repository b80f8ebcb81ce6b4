// Stand-in for the Facebook Audience Network SDK's interstitial: no ad service is reached, so no ad
// ever loads and show() is never reached by the app.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * The SDK fetches an ad here and reports to the listener; this stub does neither.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
