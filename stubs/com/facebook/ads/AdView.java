/*
 * Stand-in for the ad network's SDK (not the real one): no network; the banner is a plain "Ad" label.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String placementId) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd() {
        setText("Ad");
    }

    public void destroy() {
        setText(null);
    }
}
