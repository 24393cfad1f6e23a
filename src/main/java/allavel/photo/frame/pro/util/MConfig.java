/*
 * Holds the app-wide switches as mutable statics and wraps the default SharedPreferences for the
 * few values that are persisted. Every reader sees the statics as they stand at the moment it
 * reads them, so changing one, as the tests do with appMode and serverUrl, affects everything that
 * runs afterwards in the process.
 */
package allavel.photo.frame.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MConfig {
    public enum AppMode {GOOGLEPLAY, SAMSUNGSTORE}

    public static AppMode appMode = AppMode.GOOGLEPLAY;
    public static boolean AdsMode = true;
    public static boolean TestMode = false;
    // The app's server: the stand-in in stubs/server runs here
    public static String serverUrl = "http://127.0.0.1:8000/";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True on the first call only.
     */
    public static boolean isFirstTimeUsingEditer(Context context) {
        // Reads the flag and then clears it, so the first call returns true and every later call
        // returns false. apply() writes to disk asynchronously but updates the in-memory value
        // immediately, so the next call already sees false.
        boolean firstTime = preferences(context).getBoolean("first_time_using_editer", true);
        preferences(context).edit().putBoolean("first_time_using_editer", false).apply();
        return firstTime;
    }

    public static boolean isCameraActived(Context context) {
        // Stays false until true is stored under camera_actived.
        return preferences(context).getBoolean("camera_actived", false);
    }

    public static void setAdsOrder(Context context, int adsOrder) {
        preferences(context).edit().putInt("ads_order", adsOrder).apply();
    }

    public static void setVideoCreatorJSON(Context context, String json) {
        preferences(context).edit().putString("video_creator_json", json).apply();
    }
}
