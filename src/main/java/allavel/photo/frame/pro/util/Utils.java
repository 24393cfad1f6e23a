/*
 * Reads the display width in pixels from resources. CellHolder uses it as the side of the square
 * it tiles.
 */
package allavel.photo.frame.pro.util;

import android.content.Context;

public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
