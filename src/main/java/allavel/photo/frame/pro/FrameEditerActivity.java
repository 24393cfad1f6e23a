/*
 * Builds a square photo-frame editor in which each cell of a chosen layout holds a photo that the
 * user can drag, pinch-zoom and rotate, with a downloaded frame image loaded into a separate view.
 * Nothing is set up until write-storage permission is granted, and init() then reads the intent
 * extras, builds the cells, wires the controls and starts the background tasks. A double tap on a
 * cell records its index in currentImageActived, and the gallery or camera result is loaded into
 * that cell. Saving renders the root layout through SaveImageTask. Every task started here reports
 * back through actionPre, actionPost and actionNoInternet, which tell the tasks apart by their
 * type.
 */
package allavel.photo.frame.pro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import allavel.photo.frame.lib.R;
import allavel.photo.frame.pro.ads.BannerAdManager;
import allavel.photo.frame.pro.ads.InterstitialAdManager;
import allavel.photo.frame.pro.application.ImageLoaderConfig;
import allavel.photo.frame.pro.dialog.PickPhotoDialog;
import allavel.photo.frame.pro.dialog.SaveImageSuccessfullyDialog;
import allavel.photo.frame.pro.dialog.SavePhotoBeforQuitDialog;
import allavel.photo.frame.pro.dialog.SuccessDialog;
import allavel.photo.frame.pro.dialog.TutorialDialog;
import allavel.photo.frame.pro.dialog.YesNoDialog;
import allavel.photo.frame.pro.model.Cell;
import allavel.photo.frame.pro.model.CellHolder;
import allavel.photo.frame.pro.tasks.GetAdsOrderTask;
import allavel.photo.frame.pro.tasks.GetFrameByPosition;
import allavel.photo.frame.pro.tasks.GetVideoCreatorPackageTask;
import allavel.photo.frame.pro.tasks.MAsyncTask;
import allavel.photo.frame.pro.tasks.SaveImageTask;
import allavel.photo.frame.pro.util.Logger;
import allavel.photo.frame.pro.util.MActivity;
import allavel.photo.frame.pro.util.MConfig;
import allavel.photo.frame.pro.util.MToast;
import allavel.photo.frame.pro.util.TestToast;
import allavel.photo.frame.pro.util.Until;
import allavel.photo.frame.pro.util.Utils;

import org.json.JSONObject;

/**
 * Implementing the three MAsyncTask delegates lets all four tasks share one set of callbacks, so a
 * new task must get its own instanceof branch in actionPost.
 */
public class FrameEditerActivity extends MActivity implements View.OnClickListener, MAsyncTask.OnPreExecuteDelegate, MAsyncTask.OnPostExecuteDelegate, MAsyncTask.OnNoInternetConnectionDelegate {
    private SaveImageTask mSaveImageTask;
    private ImageView ivSaveImage;
    private ImageView ivHelp;
    /**
     * Inset in pixels between a cell's white background and its photo, so a 100x100 cell gets a
     * 94x94 photo view placed 3 pixels in from the cell's corner.
     */
    private final int PADDING_FRAME = 3;
    private ImageView ivFrame;
    private ImageView ivAds;

    /**
     * Holds one view per cell in cell order, so an index here equals that view's key_positon tag
     * and the value kept in currentImageActived.
     */
    private List<ImageView> listImageViews = new ArrayList<>();
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarHorizontal;
    private FrameLayout flRoot;
    private GetAdsOrderTask mGetAdsOrderTask;
    private GetVideoCreatorPackageTask mGetVideoCreatorPackageTask;
    private int positionCell;
    /**
     * Read from the "positionFrames" extra and used only to pick which frame image the frame task
     * fetches.
     */
    private int positionFrame;
    private GetFrameByPosition mGetFrameByPosition;
    private InterstitialAdManager mInterstitialAdManager;
    /**
     * Set to false in onPause, onStop and finish and back to true in onResume, then handed to the
     * interstitial manager when a save completes.
     */
    private boolean appRunning = true;

    // Context for get image
    private static final int PICK_FROM_FILE = 1;
    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    public static final int PICK_FROM_CAMERA = 2;
    /**
     * The file the camera app writes into; it must still be set when the result arrives, which is
     * why it is kept in the saved instance state.
     */
    private Uri mImageCaptureUri;
    private Utils utils;
    /**
     * Index into listImageViews of the cell picked by the last double tap; the next loaded photo
     * goes into that cell.
     */
    private int currentImageActived = 0;
    private BannerAdManager mBannerAdManager;
    /**
     * Set by any touch-down on a cell and cleared after a save; onBackPressed reads it to decide
     * whether to offer saving first.
     */
    private boolean modifyPhoto = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editer);
        // After a recreation, e.g. while the camera app was open, the capture and its cell come back
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri");
            currentImageActived = savedInstanceState.getInt("currentImageActived");
        }
        // With permission already granted, setup runs at once; otherwise none of the views or
        // managers exist until onRequestPermissionsResult calls init().
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Logger.e(getClass(), "CONCRETE | PERMISSION AVAILABLE");
            init();
        } else {
            Logger.e(getClass(), "CONCRETE | PERMISSION NOT AVAILABLE");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
        }
    }

    /**
     * Order matters: getData must set positionCell and positionFrame before initUI builds the
     * cells and the frame task is created, and initUI must find the views before initControl
     * attaches listeners to them.
     */
    private void init() {
        getData();
        initUI();
        initControl();
        initGetFrameByPosition(positionFrame);
        initGetAdsOrderTask();
        initVideoCreatorPackageTask();
    }

    @Override
    protected void onPause() {
        new TestToast(this, "On pause").show();
        // Marks the screen as not in front before the ad managers are paused.
        appRunning = false;
        super.onPause();
        // The managers are still null when the activity pauses while the permission prompt is
        // pending, hence the null checks here and in onResume and onDestroy.
        if (mInterstitialAdManager != null)
            mInterstitialAdManager.pause();
        if (mBannerAdManager != null)
            mBannerAdManager.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageCaptureUri", mImageCaptureUri);
        outState.putInt("currentImageActived", currentImageActived);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending saved-image message so the handler cannot open a dialog on a destroyed
        // activity.
        handleShowSavedImage.removeCallbacksAndMessages(null);
        if (mInterstitialAdManager != null)
            mInterstitialAdManager.destroy();
        if (mBannerAdManager != null)
            mBannerAdManager.destroy();
        super.onDestroy();
    }

    /**
     * Request code that ties the permission result back to this screen; other codes fall through
     * to the superclass.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 999;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            // An interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.e(getClass(), "CONCRETE | PERMISSION GRANTED");
                init();
            } else {
                Logger.e(getClass(), "CONCRETE | PERMISSION NOT GRANTED");
                // True when the user denied without choosing not to be asked again; otherwise the
                // system will not prompt again, so only the settings page can grant access.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.e(getClass(), "CONCRETE | Permission is needed to do something");
                    showPermissionDialog();
                } else {
                    Logger.e(getClass(), "CONCRETE | Go to setting to set permission");
                    showGoToSettingPermissionDialog();
                }
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Non-cancelable, so the user must choose: ACCEPT repeats the request and its answer returns
     * to onRequestPermissionsResult, while BACK closes the editor.
     */
    private void showPermissionDialog() {
        YesNoDialog dialog = new YesNoDialog(this, null, "Before editing, please turn on photo storage access");
        dialog.btYes.setText("ACCEPT");
        dialog.btNo.setText("BACK");
        dialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
            @Override
            public void actionYes() {
                ActivityCompat.requestPermissions(FrameEditerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            }

            @Override
            public void actionNo() {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showGoToSettingPermissionDialog() {
        YesNoDialog dialog = new YesNoDialog(this, null, "Please go to settings to re-grant permission for application");
        dialog.btYes.setText("GO SETTINGS");
        dialog.btNo.setText("BACK");
        dialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
            @Override
            public void actionYes() {
                // Opens this package's details page in system settings, and the editor closes
                // right after launching it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void actionNo() {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    Handler handleShowSavedImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.view_block_content).setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            String uriImage = (String) msg.obj;
            Logger.d("CONCRETE", "Saved Image = " + uriImage);
            mSaveImageSuccessfullyDialog = new SaveImageSuccessfullyDialog(FrameEditerActivity.this, uriImage);
            mSaveImageSuccessfullyDialog.show();
        }
    };
    private SaveImageSuccessfullyDialog mSaveImageSuccessfullyDialog;

    @SuppressLint("NewApi")
    private void initUI() {
        utils = new Utils(this);
        flRoot = findViewById(R.id.fl_root);
        // The root is made square, with each side equal to the screen width, and the cell
        // coordinates below are placed inside it.
        flRoot.setLayoutParams(new FrameLayout.LayoutParams(utils.getScreenWidth(), utils.getScreenWidth(), Gravity.CENTER));
        ivFrame = findViewById(R.id.iv_frame);
        ivSaveImage = findViewById(R.id.iv_save);
        mProgressBar = findViewById(R.id.progress_bar);
        ivHelp = findViewById(R.id.iv_help);
        mProgressBarHorizontal = findViewById(R.id.progress_bar_horizontal);
        ivAds = findViewById(R.id.iv_ads);
        CellHolder cellHolder = new CellHolder(this);
        // positionCell selects one layout from CellHolder; each Cell in it gives an origin and a
        // size.
        Cell[] arrCell = cellHolder.listCells.get(positionCell);
        for (int i = 0; i < arrCell.length; i++) {
            ImageView imageView = new ImageView(this);
            Cell cell = arrCell[i];
            // Each photo view is shifted by the padding and shrunk by twice the padding, so it
            // sits centred inside its cell.
            imageView.setX(cell.getOx() + PADDING_FRAME);
            imageView.setY(cell.getOy() + PADDING_FRAME);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(cell.getWidth() - 2 * PADDING_FRAME,
                    cell.getHeight() - 2 * PADDING_FRAME));
            // Each cell gets its own listener instance, so each keeps its own matrix and gesture
            // state.
            imageView.setOnTouchListener(new OnTouchListenerDelegate());
            // MATRIX scale type is required for the matrix that onTouch sets to take effect.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // A long zero is stored because onTouch casts this tag to long; starting at zero means
            // the first tap can never count as a double tap.
            imageView.setTag(R.string.key_click_time, 0l);
            // Lets the touch handler map the tapped view back to its index in listImageViews.
            imageView.setTag(R.string.key_positon, i);
            View viewPadding = new View(this);
            viewPadding.setBackgroundColor(Color.WHITE);
            viewPadding.setX(cell.getOx());
            viewPadding.setY(cell.getOy());
            viewPadding.setLayoutParams(new FrameLayout.LayoutParams(cell.getWidth(), cell.getHeight()));
            // The white view is added before the photo view, so the photo draws on top and the
            // white shows only as a border of PADDING_FRAME pixels.
            flRoot.addView(viewPadding);
            flRoot.addView(imageView);
            listImageViews.add(imageView);
        }

    }

    private void initControl() {
        ivSaveImage.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        Until.showRandomIconAds(this, ivAds, findViewById(R.id.tv_ads));
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // A 30-second cycle slows the spinning ring behind the save button.
        rotateAnimation.setDuration(30000);
        findViewById(R.id.iv_save_circle).startAnimation(rotateAnimation);
        // The tutorial opens on its own only on the first use that MConfig records; the help icon
        // reopens it later.
        if (MConfig.isFirstTimeUsingEditer(this))
            new TutorialDialog(this).show();
        // Both ad managers are created here, so they stay null until init() has run.
        mInterstitialAdManager = new InterstitialAdManager(this, getString(R.string.fbads_interstitial_3));
        mBannerAdManager = new BannerAdManager(this);
    }

    private void getData() {
        // Missing extras fall back to the first layout and the first frame.
        positionCell = getIntent().getIntExtra("positionCell", 0);
        positionFrame = getIntent().getIntExtra("positionFrames", 0);
    }

    /**
     * Distance between the first two pointers, which must both exist; pointers at (0,0) and
     * (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point instead of returning a new one;
     * (0,0) and (30,40) give (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2 and so within -180 to
     * 180; a difference of (10,10) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * A small state machine: one finger drags and two fingers zoom and rotate. savedMatrix is a
     * snapshot taken when a gesture starts, and each move rebuilds matrix from it, so changes do
     * not pile up from one move event to the next.
     */
    public class OnTouchListenerDelegate implements View.OnTouchListener {
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;
        private int mode = NONE;
        private PointF start = new PointF();
        private PointF mid = new PointF();
        private float oldDist = 1f;
        private float oldRot = 0f;
        private float newRot = 0f;
        private float[] lastEvent = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer-index bits, so a second finger going down or up matches
            // the POINTER cases whichever index it has.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    long currentTime = System.currentTimeMillis();
                    // A second tap within 500 ms opens the photo picker for this cell
                    if (currentTime - ((long) v.getTag(R.string.key_click_time)) < 500L) {
                        v.setTag(R.string.key_click_time, 0l);
                        currentImageActived = (int) v.getTag(R.string.key_positon);
                        if (MConfig.appMode == MConfig.AppMode.SAMSUNGSTORE && !MConfig.isCameraActived(FrameEditerActivity.this))
                            pickImageFromGallery();
                        else
                            new PickPhotoDialog(FrameEditerActivity.this).show();
                    }
                    // Records this tap's time for the double-tap test on the next touch-down.
                    v.setTag(R.string.key_click_time, currentTime);
                    // Any touch marks the work as changed, even one that moves nothing.
                    modifyPhoto = true;
                    // The snapshot and start point together make a drag relative to where the
                    // finger first landed.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Fingers closer than 10 pixels do not enter zoom, which keeps the later
                    // newDist / oldDist ratio away from a near-zero divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    // Only whether this array is null is read later, as the sign that a second
                    // finger is down and rotation may apply.
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    // Baseline angle; later moves rotate by the change from this value.
                    oldRot = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture, and the remaining finger does nothing
                    // until a fresh touch-down.
                    mode = NONE;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Rebuilding from the snapshot means a finger now 20 right and 5 up from
                        // where it landed gives a shift of exactly (20, -5) from the saved state.
                        matrix.set(savedMatrix);
                        float dx = event.getX() - start.x;
                        float dy = event.getY() - start.y;
                        matrix.postTranslate(dx, dy);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        // The scale is measured against the starting distance, so fingers that
                        // start 100 apart and end 150 apart give a scale of 1.5 around their
                        // midpoint.
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            float scale = (newDist / oldDist);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        // r is the whole change in angle since the second finger went down,
                        // applied on top of the matrix just rebuilt from the snapshot.
                        if (lastEvent != null && event.getPointerCount() == 2) {
                            newRot = rotation(event);
                            float r = newRot - oldRot;
                            float[] values = new float[9];
                            matrix.getValues(values);
                            // The current translation plus the mapped centre below gives the view
                            // centre's position on screen, which is the pivot of the turn.
                            float tx = values[Matrix.MTRANS_X];
                            float ty = values[Matrix.MTRANS_Y];
                            float sx = values[Matrix.MSCALE_X];
                            // The pivot is the view's centre mapped through the matrix, so it
                            // holds after an earlier turn. Integer division applies, so a
                            // 295-pixel-wide view contributes 147.
                            float xc = (v.getWidth() / 2) * sx + (v.getHeight() / 2) * values[Matrix.MSKEW_X];
                            float yc = (v.getWidth() / 2) * values[Matrix.MSKEW_Y] + (v.getHeight() / 2) * values[Matrix.MSCALE_Y];
                            matrix.postRotate(r, tx + xc, ty + yc);
                        }
                    }
                    break;
            }

            ((ImageView) v).setImageMatrix(matrix);
            // Consuming the event keeps the move and up events for this gesture coming to this
            // view.
            return true;
        }
    }

    // --------Context for get image---------------------
    public void pickImageFromGallery() {
        // The picked image returns to onActivityResult as a PICK_FROM_FILE result with its URI in
        // the intent data.
        Intent intentPickFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentPickFromGallery, PICK_FROM_FILE);
    }

    public void pickImageFromCamera() {
        Intent intentPickFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below Android M a plain file URI is passed; from M on the URI comes from FileProvider,
        // with the package name plus ".provider" as its authority. Each call names a new
        // capture_<millis>.jpg in the temporary storage folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            mImageCaptureUri = Uri.fromFile(new File(Until.getExternalStorage(SaveImageTask.SaveMode.TEMP), "capture_" + System.currentTimeMillis() + ".jpg"));
        else
            mImageCaptureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(Until.getExternalStorage(SaveImageTask.SaveMode.TEMP), "capture_" + System.currentTimeMillis() + ".jpg"));
        // The camera writes the full image to this URI, so onActivityResult reads the stored field
        // rather than the returned intent.
        intentPickFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intentPickFromCamera.putExtra("return-data", true);
            startActivityForResult(intentPickFromCamera, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivSaveImage.getId()) {
            // The save button always saves in ORIGINAL mode.
            initSaveImageTask(SaveImageTask.SaveMode.ORIGINAL);
        } else if (v.getId() == ivHelp.getId())
            new TutorialDialog(FrameEditerActivity.this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored, so the cell keeps its current photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    processLoadImage(data.getData(), false);
                    break;
                case PICK_FROM_CAMERA:
                    // The capture result uses the URI stored before launch, which onCreate
                    // restores if the activity was recreated meanwhile.
                    processLoadImage(mImageCaptureUri, true);
                    break;
            }
        }
    }

    /**
     * A null URI only shows a toast; otherwise the image loads asynchronously into the cell at
     * currentImageActived, where the cell's existing matrix still applies to it.
     */
    private void processLoadImage(Uri uri, boolean isCaptured) {
        if (uri == null) {
            Toast.makeText(this, "Path of image not found", Toast.LENGTH_LONG).show();
        } else {
            ImageLoader.getInstance().displayImage(uri.toString(), listImageViews.get(currentImageActived), ImageLoaderConfig.getDisplayConfig(), ImageLoaderConfig.getImageLoadingListener());
        }
    }

    public void initSaveImageTask(SaveImageTask.SaveMode saveMode) {
        // A save is started only when none is running, so extra taps during a save are ignored.
        // The drawing cache stays on until actionPost turns it off.
        if (mSaveImageTask == null || mSaveImageTask.getStatus() == AsyncTask.Status.FINISHED) {
            flRoot.setDrawingCacheEnabled(true);
            mSaveImageTask = new SaveImageTask(this, flRoot, saveMode);
            mSaveImageTask.setOnPreExecuteDelegate(this);
            mSaveImageTask.setOnPostExecuteDelegate(this);
            mSaveImageTask.execute();
        }
    }

    @Override
    public ProgressBar actionPre(MAsyncTask mTask) throws Exception {
        return mProgressBar;
    }

    private void initGetFrameByPosition(int position) {
        // The same guard keeps at most one frame download running at a time.
        if (mGetFrameByPosition == null || mGetFrameByPosition.getStatus() == AsyncTask.Status.FINISHED) {
            mGetFrameByPosition = new GetFrameByPosition(this, position);
            mGetFrameByPosition.setOnPreExecuteDelegate(this);
            mGetFrameByPosition.setOnPostExecuteDelegate(this);
            mGetFrameByPosition.setOnNoInternetConnectionDelegate(this);
            mGetFrameByPosition.execute();
        }
    }

    private void initGetAdsOrderTask() {
        if (mGetAdsOrderTask == null || mGetAdsOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetAdsOrderTask = new GetAdsOrderTask(this);
            mGetAdsOrderTask.setOnPreExecuteDelegate(this);
            mGetAdsOrderTask.setOnPostExecuteDelegate(this);
            // The activity is passed both as the context and as the task's execute argument.
            mGetAdsOrderTask.execute(this);
        }
    }

    private void initVideoCreatorPackageTask() {
        if (mGetVideoCreatorPackageTask == null || mGetVideoCreatorPackageTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetVideoCreatorPackageTask = new GetVideoCreatorPackageTask(this);
            mGetVideoCreatorPackageTask.setOnPreExecuteDelegate(this);
            mGetVideoCreatorPackageTask.setOnPostExecuteDelegate(this);
            mGetVideoCreatorPackageTask.execute(this);
        }
    }

    @Override
    public void actionPost(MAsyncTask mTask, Object result) throws Exception {
        if (mTask instanceof SaveImageTask) {
            flRoot.setDrawingCacheEnabled(false);
            modifyPhoto = false;
            // The success dialog stays up for 3 seconds while a background thread sleeps, and then
            // the UI thread takes over.
            final SuccessDialog dialog = new SuccessDialog(this, getString(R.string.txt_success), getString(R.string.txt_save_image_message));
            dialog.setCancelable(false);
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    FrameEditerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closed within those 3 seconds: its windows are gone with it
                            if (isDestroyed())
                                return;
                            dialog.dismiss();
                            File filePhotoShare = (File) result;
                            Logger.e("CONCRETE", "Show Ads");
                            // The interstitial is requested only when MConfig.AdsMode is on.
                            if (MConfig.AdsMode)
                                mInterstitialAdManager.showInterstitialAds(appRunning);
                            // The overlay and spinner are shown here, and the handler hides them
                            // 500 ms later when it opens the saved-image dialog.
                            findViewById(R.id.view_block_content).setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.VISIBLE);
                            Message message = new Message();
                            message.obj = filePhotoShare.getAbsolutePath();
                            handleShowSavedImage.sendMessageDelayed(message, 500);
                        }
                    });
                }
            }).start();
        } else if (mTask instanceof GetFrameByPosition) {
            if (result != null) {
                String urlFrame = (String) result;
                // The frame loads into ivFrame; the horizontal bar resets to 0 when loading starts
                // and hides on failure or completion.
                ImageLoader.getInstance().displayImage(urlFrame, ivFrame, ImageLoaderConfig.getDisplayConfig(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mProgressBarHorizontal.setProgress(0);
                        mProgressBarHorizontal.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mProgressBarHorizontal.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                        mProgressBarHorizontal.setVisibility(View.GONE);
                        // On completion the frame fades from 30% to full opacity over one second.
                        AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1.0f);
                        fadeImage.setDuration(1000);
                        fadeImage.setInterpolator(new DecelerateInterpolator());
                        view.startAnimation(fadeImage);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes to a percentage; 512 of 2048 gives 25.
                        mProgressBarHorizontal.setProgress(Math.round(100.0f * current / total));
                    }
                });
            } else {
                Logger.e(getClass(), "Something wrong when get frame by position");
            }
        } else if (mTask instanceof GetAdsOrderTask) {
            // The result is unboxed as an int and stored through MConfig.
            int adsOrder = (int) result;
            MConfig.setAdsOrder(this, adsOrder);
        } else if (mTask instanceof GetVideoCreatorPackageTask) {
            if (result != null) {
                String jsonResult = (String) result;
                JSONObject jsonObject = new JSONObject(jsonResult);
                // The JSON is kept only when its success field equals 1 and it carries the package
                // key; both key names come from string resources.
                if (jsonObject.has(getString(R.string.success)) && jsonObject.getInt(getString(R.string.success)) == 1) {
                    if (jsonObject.has(getString(R.string.ads_package))) {
                        MConfig.setVideoCreatorJSON(this, jsonResult);
                    }
                } else {
                    Logger.e(getClass().getSimpleName(), "CONCRETE | There is something wrong with result of GetVideoCreatorPackageTask");
                }
            }
        }
    }

    @Override
    public void actionNoInternet(MAsyncTask mTask) {
        // Only the frame download tells the user about a missing network; runOnUiThread lets the
        // toast show whichever thread calls back.
        if (mTask instanceof GetFrameByPosition) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MToast(FrameEditerActivity.this, "Please connect your network").show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back opens the save-before-quit dialog instead of closing.
        if (modifyPhoto)
            new SavePhotoBeforQuitDialog(this).show();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new TestToast(this, "On resume").show();
        appRunning = true;
        if (mInterstitialAdManager != null)
            mInterstitialAdManager.resume();
        if (mBannerAdManager != null)
            mBannerAdManager.resume();
    }

    @Override
    protected void onStop() {
        new TestToast(this, "On Stop").show();
        appRunning = false;
        super.onStop();
    }

    @Override
    public void finish() {
        // Ad playback is marked as not allowed from here on, and the ad-order and package tasks
        // still running are cancelled before the activity closes.
        appRunning = false;
        if (mGetAdsOrderTask != null && mGetAdsOrderTask.getStatus() != AsyncTask.Status.FINISHED)
            mGetAdsOrderTask.cancel(true);
        if (mGetVideoCreatorPackageTask != null && mGetVideoCreatorPackageTask.getStatus() != AsyncTask.Status.FINISHED)
            mGetVideoCreatorPackageTask.cancel(true);
        super.finish();
    }
}
