/*
 * Builds a short toast once, at construction. show() can be overridden, as TestToast does to show
 * the toast only in test mode.
 */
package allavel.photo.frame.pro.util;

import android.content.Context;
import android.widget.Toast;

public class MToast {
    private final Toast mToast;

    public MToast(Context context, String message) {
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public void show() {
        mToast.show();
    }
}
