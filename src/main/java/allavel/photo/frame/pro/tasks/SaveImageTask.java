package allavel.photo.frame.pro.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import allavel.photo.frame.pro.util.Until;

/**
 * Writes the view's drawing cache into a new image file of the mode's folder, and returns that file.
 */
public class SaveImageTask extends MAsyncTask {
    public enum SaveMode {ORIGINAL, TEMP}

    private final Bitmap mBitmap;
    private final SaveMode mSaveMode;

    public SaveImageTask(Activity activity, View view, SaveMode saveMode) {
        super(activity);
        // Copied on the UI thread, as the cache may be drawn again while the task runs
        mBitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        mSaveMode = saveMode;
    }

    @Override
    protected Object doTask() throws Exception {
        File file = new File(Until.getExternalStorage(mSaveMode), "photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
