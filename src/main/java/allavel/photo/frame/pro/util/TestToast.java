package allavel.photo.frame.pro.util;

import android.content.Context;

/**
 * A toast for testing: it shows only while MConfig.TestMode is on.
 */
public class TestToast extends MToast {
    public TestToast(Context context, String message) {
        super(context, message);
    }

    @Override
    public void show() {
        if (MConfig.TestMode)
            super.show();
    }
}
