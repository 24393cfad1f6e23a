package allavel.photo.frame.pro.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import allavel.photo.frame.lib.R;

/**
 * A banner in the screen's fl_banner container.
 */
public class BannerAdManager {
    private final AdView mAdView;

    public BannerAdManager(Activity activity) {
        mAdView = new AdView(activity, activity.getString(R.string.fbads_banner));
        ((ViewGroup) activity.findViewById(R.id.fl_banner)).addView(mAdView);
        mAdView.loadAd();
    }

    // The banner refreshes itself; the screen has nothing to stop or restart meanwhile
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdView.destroy();
    }
}
