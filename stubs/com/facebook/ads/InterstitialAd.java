/*
 * Stand-in for the ad network's SDK (not the real one): no network; an ad loads at once and shows
 * as a toast naming its placement.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private final String placementId;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Toast.makeText(context, "Ad " + placementId, Toast.LENGTH_SHORT).show();
        loaded = false;
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
