/*
 * Asks whether to save before leaving the editor; no title line is shown because the title is
 * null. SAVE starts an ORIGINAL-mode save through the activity and does not finish it. LEAVE
 * finishes the activity.
 */
package allavel.photo.frame.pro.dialog;

import allavel.photo.frame.pro.FrameEditerActivity;
import allavel.photo.frame.pro.tasks.SaveImageTask;

public class SavePhotoBeforQuitDialog extends YesNoDialog implements YesNoDialog.OnActionClickListener {
    private final FrameEditerActivity activity;

    public SavePhotoBeforQuitDialog(FrameEditerActivity activity) {
        super(activity, null, "Save your photo before leaving?");
        this.activity = activity;
        btYes.setText("SAVE");
        btNo.setText("LEAVE");
        setOnActionClickListener(this);
    }

    @Override
    public void actionYes() {
        activity.initSaveImageTask(SaveImageTask.SaveMode.ORIGINAL);
    }

    @Override
    public void actionNo() {
        activity.finish();
    }
}
