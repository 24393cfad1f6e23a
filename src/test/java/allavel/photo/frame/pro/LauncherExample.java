/*
 * Runs the app's launcher activity in Robolectric on a 360x740dp screen and saves a PNG of its
 * window. The launch intent resolves the activity, the permission request is answered as granted,
 * and the main looper is idled until the frame view has a drawable or the wait ends.
 */
package allavel.photo.frame.pro;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import allavel.photo.frame.lib.R;

/**
 * Not a test: starts the program from its launcher intent, allows storage as the user would, waits
 * for the frame from the server and writes the window to target/launcher.png. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class LauncherExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both extras come from JVM system properties and default to 0, so -DpositionCell=3 sends
        // 3.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("positionCell", Integer.getInteger("positionCell", 0))
                .putExtra("positionFrames", Integer.getInteger("positionFrames", 0));
        // The class named by the launch intent's component is started, and setup() takes it
        // through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Reuses the request code the activity asked with during setup, so its own result handler
        // runs.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ImageView frame = activity.findViewById(R.id.iv_frame);
        // Real sleeps let background work finish, and looper idling runs what it posts back; 100
        // rounds give about ten seconds at most.
        for (int i = 0; i < 100 && frame.getDrawable() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Runs delayed posts and animations before capture.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG is written whether or not the frame loaded.
        System.out.println("Frame " + (frame.getDrawable() == null ? "not loaded" : "loaded") + "; window written to target/launcher.png");
    }
}
