// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
// the app calls. Every load reports no fill, so each screen runs as it does without an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /** No fill: the ad never loads. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
