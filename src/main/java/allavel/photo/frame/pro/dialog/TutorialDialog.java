/*
 * Shows the tutorial text from resources with a single GOT IT button. With no listener set, that
 * button only dismisses the dialog.
 */
package allavel.photo.frame.pro.dialog;

import android.app.Activity;
import android.view.View;

import allavel.photo.frame.lib.R;

public class TutorialDialog extends YesNoDialog {
    public TutorialDialog(Activity activity) {
        super(activity, "How to use", activity.getString(R.string.txt_tutorial));
        btYes.setText("GOT IT");
        btNo.setVisibility(View.GONE);
    }
}
