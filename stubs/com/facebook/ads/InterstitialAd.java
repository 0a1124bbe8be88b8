// Stand-in for the ad SDK's InterstitialAd: no network and no UI. loadAd reports an ad loaded at
// once; show logs the placement and reports the ad displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads at once with no request, whereas the real SDK fetches the ad and calls back later or
     * with an error.
     */
    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown " + placementId);
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
