package allavel.photo.frame.pro.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class InterstitialAdManager {
    private final InterstitialAd mInterstitialAd;

    public InterstitialAdManager(Context context, String placementId) {
        mInterstitialAd = new InterstitialAd(context, placementId);
        mInterstitialAd.loadAd();
    }

    /**
     * Shows the loaded ad only while the app runs, then loads the next one.
     */
    public void showInterstitialAds(boolean appRunning) {
        if (appRunning && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd();
        }
    }

    // The screen tells a pause through appRunning; an interstitial has nothing to stop meanwhile
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mInterstitialAd.destroy();
    }
}
