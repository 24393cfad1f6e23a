/*
 * Static helpers for the editor. One gives the storage folders for saved and temporary images; the
 * other fills and wires the icon ad that promotes another app.
 */
package allavel.photo.frame.pro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

import allavel.photo.frame.lib.R;
import allavel.photo.frame.pro.tasks.SaveImageTask;

public class Until {
    /**
     * The folder for each mode, made if missing: saved photos for ORIGINAL, camera captures for TEMP.
     */
    public static File getExternalStorage(SaveImageTask.SaveMode saveMode) {
        // TEMP is nested inside the ORIGINAL folder as PhotoFrame/.temp, both under the external
        // storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), saveMode == SaveImageTask.SaveMode.ORIGINAL ? "PhotoFrame" : "PhotoFrame/.temp");
        // Creates any missing parent folders as well, and leaves an existing folder as it is.
        folder.mkdirs();
        return folder;
    }

    /**
     * Shows one of the promoted apps, picked at random. A tap opens its store page.
     */
    public static void showRandomIconAds(final Activity activity, ImageView ivAds, TextView tvAds) {
        String[] names = activity.getResources().getStringArray(R.array.promoted_app_names);
        // Both arrays are read at the same position, so the packages array must match the names
        // array in order and be at least as long. An empty names array makes nextInt(0) throw
        // IllegalArgumentException.
        int position = new Random().nextInt(names.length);
        final String packageName = activity.getResources().getStringArray(R.array.promoted_app_packages)[position];
        ivAds.setImageResource(R.drawable.ic_promoted_app);
        tvAds.setText(names[position]);
        View.OnClickListener openStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        };
        ivAds.setOnClickListener(openStore);
        tvAds.setOnClickListener(openStore);
    }
}
