package allavel.photo.frame.pro.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class InterstitialAdManager {
    private final InterstitialAd mInterstitialAd;
    private boolean paused = false;

    public InterstitialAdManager(Context context, String placementId) {
        mInterstitialAd = new InterstitialAd(context, placementId);
        mInterstitialAd.loadAd();
    }

    /**
     * Shows the loaded ad only while the app runs and is not paused, then loads the next one.
     */
    public void showInterstitialAds(boolean appRunning) {
        if (appRunning && !paused && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        mInterstitialAd.destroy();
    }
}
