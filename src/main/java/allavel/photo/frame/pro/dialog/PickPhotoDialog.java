/*
 * Asks where a cell's photo should come from and passes the choice back to the editor. After
 * YesNoDialog dismisses itself, the yes button (GALLERY) calls pickImageFromGallery and the no
 * button (CAMERA) calls pickImageFromCamera.
 */
package allavel.photo.frame.pro.dialog;

import allavel.photo.frame.pro.FrameEditerActivity;

public class PickPhotoDialog extends YesNoDialog implements YesNoDialog.OnActionClickListener {
    private final FrameEditerActivity activity;

    public PickPhotoDialog(FrameEditerActivity activity) {
        super(activity, "Pick a photo", "Take the photo from the gallery or the camera");
        this.activity = activity;
        btYes.setText("GALLERY");
        btNo.setText("CAMERA");
        setOnActionClickListener(this);
    }

    @Override
    public void actionYes() {
        activity.pickImageFromGallery();
    }

    @Override
    public void actionNo() {
        activity.pickImageFromCamera();
    }
}
