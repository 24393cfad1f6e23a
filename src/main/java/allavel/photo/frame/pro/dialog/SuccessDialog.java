package allavel.photo.frame.pro.dialog;

import android.content.Context;
import android.view.View;

/**
 * The two texts alone; the caller closes it.
 */
public class SuccessDialog extends YesNoDialog {
    public SuccessDialog(Context context, String title, String message) {
        super(context, title, message);
        btYes.setVisibility(View.GONE);
        btNo.setVisibility(View.GONE);
    }
}
