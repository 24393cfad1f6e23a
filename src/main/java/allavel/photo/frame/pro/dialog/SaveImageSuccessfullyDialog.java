/*
 * Shown after a save, with the picture loaded straight from its file path and the path as the
 * message. SHARE hands the file to other apps through a content URI, and CLOSE does nothing beyond
 * the dismissal YesNoDialog already performs.
 */
package allavel.photo.frame.pro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import allavel.photo.frame.lib.R;

/**
 * The saved picture and its path, with a button that shares it.
 */
public class SaveImageSuccessfullyDialog extends YesNoDialog implements YesNoDialog.OnActionClickListener {
    private final Activity activity;
    private final File file;

    public SaveImageSuccessfullyDialog(Activity activity, String path) {
        super(activity, "Saved", path);
        this.activity = activity;
        file = new File(path);
        ImageView ivPhoto = findViewById(R.id.iv_photo);
        ivPhoto.setImageURI(Uri.fromFile(file));
        ivPhoto.setVisibility(View.VISIBLE);
        btYes.setText("SHARE");
        btNo.setText("CLOSE");
        setOnActionClickListener(this);
    }

    @Override
    public void actionYes() {
        // The authority is the package name plus .provider, and getUriForFile throws
        // IllegalArgumentException if no FileProvider is declared with that authority. The
        // receiving app gets a content URI, not the file path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        // The read-grant flag lets the chosen app open the content URI. The type is PNG because
        // SaveImageTask writes PNG files.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * Nothing to do here, because onClick has already dismissed the dialog.
     */
    @Override
    public void actionNo() {
    }
}
