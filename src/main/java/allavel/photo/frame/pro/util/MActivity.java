package allavel.photo.frame.pro.util;

import android.app.Activity;

/**
 * Base activity of the app's screens.
 */
public class MActivity extends Activity {
}
