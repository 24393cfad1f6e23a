/*
 * Robolectric tests that drive FrameEditerActivity end to end against a local HTTP server serving
 * the stubs/server folder. Before each test the server starts and MConfig.serverUrl is pointed at
 * it. The activity is launched with a cell layout and a frame position, then driven through
 * touches, clicks, activity results and lifecycle calls. Background tasks run on real threads, so
 * helpers wait on the serial executor or poll the main looper until a condition holds. The frame
 * gate holds frame downloads so the progress bar can be observed.
 */
package allavel.photo.frame.pro;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import allavel.photo.frame.lib.R;
import allavel.photo.frame.pro.dialog.PickPhotoDialog;
import allavel.photo.frame.pro.dialog.SaveImageSuccessfullyDialog;
import allavel.photo.frame.pro.dialog.SavePhotoBeforQuitDialog;
import allavel.photo.frame.pro.dialog.SuccessDialog;
import allavel.photo.frame.pro.dialog.TutorialDialog;
import allavel.photo.frame.pro.dialog.YesNoDialog;
import allavel.photo.frame.pro.model.Cell;
import allavel.photo.frame.pro.model.CellHolder;
import allavel.photo.frame.pro.tasks.GetVideoCreatorPackageTask;
import allavel.photo.frame.pro.tasks.SaveImageTask;
import allavel.photo.frame.pro.util.MConfig;
import allavel.photo.frame.pro.util.Until;

@RunWith(RobolectricTestRunner.class)
public class FrameEditerActivityTest {
    /**
     * Robolectric's application. Permissions, content-resolver streams and connectivity are
     * shadowed through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Starts open with a count of 0. A test replaces it with a count of 1 to hold every frames/
     * request until it counts down.
     */
    private CountDownLatch frameGate = new CountDownLatch(0);
    private ActivityController<FrameEditerActivity> controller;
    private FrameEditerActivity activity;

    /** Serves stubs/server, as the README's server does, on a free loopback port. */
    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port; the actual port is read back after start to build the
        // server URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Maps the request path onto stubs/server relative to the working directory; for
            // example, /frames.json reads stubs/server/frames.json.
            File file = new File("stubs/server" + exchange.getRequestURI().getPath());
            try {
                // Only frame image paths contain frames/, so index reads such as frames.json still
                // answer while the gate is closed.
                if (file.getPath().contains("frames/"))
                    frameGate.await();
            } catch (InterruptedException ignored) {
            }
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 and an existing empty file gets 200. A length of -1 tells
            // HttpServer there is no body, while 0 would mean chunked encoding.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Overwrites the shared static for every later task in the process. Each test's
        // startServer sets it again.
        MConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() throws Exception {
        // Lets pending tasks finish before the server stops, so their requests do not fail or run
        // into the next test.
        drainTasks();
        server.stop(0);
        // Destroys the loader singleton so the next test's application can initialise it again.
        ImageLoader.getInstance().destroy();
        // appMode is changed by the store-mode test, so it is reset for the tests that follow.
        MConfig.appMode = MConfig.AppMode.GOOGLEPLAY;
    }

    private void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this runnable finishes
        // only after every task queued there before it. Idling the looper afterwards delivers
        // their results on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Waits at most ten seconds and does not fail on a timeout.
        done.await(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper for 100
        // ms each round so posted results, toasts and dialogs can appear. The assert below fails
        // the test if the condition never became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void launch(int positionCell, int positionFrames) {
        Intent intent = new Intent(app, FrameEditerActivity.class).putExtra("positionCell", positionCell).putExtra("positionFrames", positionFrames);
        // setup() runs create, start, post-create, resume and visible, so the views and the first
        // tasks exist when it returns.
        controller = Robolectric.buildActivity(FrameEditerActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void launchGranted(int positionCell, int positionFrames) {
        // Granted before launch, so the permission check passes at once and the cells are built
        // without a request dialog.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        launch(positionCell, positionFrames);
    }

    private ViewGroup root() {
        return activity.findViewById(R.id.fl_root);
    }

    /** Photo cell i of the layout: after the frame, each cell adds its white view, then its photo. */
    private ImageView cell(int i) {
        // Index 0 is the frame, so cell i's white view is child 1 + 2i and its photo is child 2 +
        // 2i. For example, cell 1 has its white view at 3 and its photo at 4.
        return (ImageView) root().getChildAt(2 + 2 * i);
    }

    /**
     * xy holds one x,y pair per pointer, with pointer ids 0 to n-1. For example, four floats make
     * a two-pointer event.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Builds a MotionEvent with the given action, pointer count, ids and coordinates at time
        // 0, and sends it through the view's normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /**
     * Two taps sent back to back; aDoubleTapOpensThePickDialogAndASingleTapDoesNot shows that the
     * activity treats this as a double tap.
     */
    private void doubleTap(int cell) {
        tap(cell(cell));
        tap(cell(cell));
    }

    private static byte[] png(int color) {
        // A 600 by 600 bitmap of one colour, so after any scaling the centre pixel still has that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int centerPixel(ImageView view) {
        // Casts to BitmapDrawable; a cell holding another kind of drawable would throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Double taps a cell and picks a gallery image of that colour; returns the gallery intent. */
    private Intent pickFromGallery(int cell, int color) throws InterruptedException {
        doubleTap(cell);
        ((PickPhotoDialog) getLatestDialog()).btYes.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://test.gallery/photo/" + color);
        // The fake content URI supplies a fresh PNG stream of that colour each time it is opened.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png(color)));
        // Delivers RESULT_OK with the photo URI as the intent data, as a gallery picker would.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The image decodes off the main thread, so the helper polls until the cell has a
        // drawable.
        waitFor(() -> cell(cell).getDrawable() != null);
        return gallery;
    }

    private void save() throws InterruptedException {
        // Counts the shown dialogs first, so the wait needs a newly shown success dialog and not
        // one left from an earlier save.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.iv_save).performClick();
        activity.findViewById(R.id.iv_save).performClick();
        // The save runs in a background task, so this polls until the dialog count has grown and
        // the newest dialog is the one showing the saved picture.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && getLatestDialog() instanceof SaveImageSuccessfullyDialog);
    }

    @Test
    public void grantedStorageShowsTheLayoutsCellsInsetOverWhite() {
        launchGranted(3, 0);
        // Layout 3 is the four-cell grid, computed from the same screen width the activity uses.
        Cell[] cells = new CellHolder(activity).listCells.get(3);
        // One frame view, plus a white view and a photo for each cell: 1 + 2 × 4 = 9 children.
        assertEquals(1 + 2 * cells.length, root().getChildCount());
        for (int i = 0; i < cells.length; i++) {
            View white = root().getChildAt(1 + 2 * i);
            assertEquals(Color.WHITE, ((ColorDrawable) white.getBackground()).getColor());
            // Each photo is inset 3 px on every side of its cell, so it is 6 px smaller. For
            // example, a 540 px cell at x 540 holds a 534 px photo at x 543.
            assertEquals(cells[i].getOx() + 3, cell(i).getX(), 0);
            assertEquals(cells[i].getOy() + 3, cell(i).getY(), 0);
            assertEquals(cells[i].getWidth() - 6, cell(i).getWidth());
            assertEquals(cells[i].getHeight() - 6, cell(i).getHeight());
        }
    }

    private YesNoDialog refuseStorage(boolean rationale) {
        // Chooses the denial branch: true means Android would show a rationale, and false means
        // the user chose never to be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale);
        // Reuses the request code from the activity's own request, so its result handler
        // recognises the answer.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Calls the result handler directly with a denial, then returns the dialog the handler
        // showed.
        activity.onRequestPermissionsResult(code, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        return (YesNoDialog) getLatestDialog();
    }

    @Test
    public void refusedStorageExplainsThenAsksAgainOrLeaves() {
        launch(0, 0);
        // Without the permission, only the frame view is present and no cells are built.
        assertEquals(1, root().getChildCount());
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        YesNoDialog dialog = refuseStorage(true);
        assertEquals("ACCEPT", dialog.btYes.getText().toString());
        dialog.btYes.performClick();
        // A new request object shows that ACCEPT asked for the permission again.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
        refuseStorage(true).btNo.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedForGoodOpensTheAppSettingsOrLeaves() {
        launch(0, 0);
        YesNoDialog dialog = refuseStorage(false);
        assertEquals("GO SETTINGS", dialog.btYes.getText().toString());
        dialog.btYes.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's package, and the activity finishes behind it.
        assertEquals("package:allavel.photo.frame.pro", settings.getDataString());
        assertTrue(activity.isFinishing());
        // A fresh launch is needed, because the first activity is already finishing.
        launch(0, 0);
        refuseStorage(false).btNo.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingPinchingAndTwistingMoveScaleAndTurnThePhoto() {
        launchGranted(0, 0);
        ImageView photo = cell(0);
        // A tiny bitmap is enough, because only the image matrix is checked.
        photo.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        float[] values = new float[9];
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving one finger from (100,100) to (130,90) translates the photo by (30,-10).
        touch(photo, MotionEvent.ACTION_MOVE, 130, 90);
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(-10, values[Matrix.MTRANS_Y], 0.01);
        // Second finger down at pointer index 1; the index is packed into the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 90, 230, 90);
        // The gap between the fingers grows from 100 to 200 px, with both moving 50 px outward, so
        // the scale doubles to 2.
        touch(photo, MotionEvent.ACTION_MOVE, 80, 90, 280, 90);
        photo.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        // The fingers are now vertical, still 200 px apart around the same midpoint (180,90), so
        // the pair turns 90 degrees. The matrix then has scale entries of 0 and a skew of
        // magnitude 2, which is 2 × sin 90°.
        touch(photo, MotionEvent.ACTION_MOVE, 180, -10, 180, 190);
        photo.getImageMatrix().getValues(values);
        assertEquals(0, values[Matrix.MSCALE_X], 0.01);
        assertEquals(2, Math.abs(values[Matrix.MSKEW_X]), 0.01);
        // Dragging and pinching count as touches, but never as the double tap that opens the
        // picker.
        assertFalse(getLatestDialog() instanceof PickPhotoDialog);
    }

    @Test
    public void theChosenFrameDownloadsOverTheCellsWithAProgressBar() throws Exception {
        // Holds frame image requests so the progress bar can be seen while the download waits.
        frameGate = new CountDownLatch(1);
        launchGranted(0, 1);
        View progress = activity.findViewById(R.id.progress_bar_horizontal);
        ImageView frame = activity.findViewById(R.id.iv_frame);
        // The bar must be visible while the request is held.
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        // Releases the held request; the bar must then hide once the frame is drawn.
        frameGate.countDown();
        waitFor(() -> frame.getDrawable() != null && progress.getVisibility() == View.GONE);
        // Compares a pixel of the drawn frame with the colour of the served frame file.
        assertEquals(0xFF1565C0, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0));
        // The frame sits above the photo cells on the Z axis, so it covers them.
        assertTrue(frame.getZ() > cell(0).getZ());
    }

    @Test
    public void aPositionWithoutFrameLeavesNoFrameAndLogsIt() throws Exception {
        // The stub index has no frame at position 9, so GetFrameByPosition returns null.
        launchGranted(0, 9);
        // Waits until the frame task has finished and its result has been delivered.
        drainTasks();
        assertNull(((ImageView) activity.findViewById(R.id.iv_frame)).getDrawable());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Something wrong when get frame by position")));
    }

    @Test
    public void withoutConnectionTheEditorAsksForTheNetwork() throws Exception {
        // A null active network is what MAsyncTask treats as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launchGranted(0, 0);
        // Polled, because the connectivity check runs inside a background task.
        waitFor(() -> "Please connect your network".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theServersAdsOrderAndVideoCreatorPackageAreStored() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        launchGranted(0, 0);
        // Values served by the stub server's ads_order.json and video_creator.json, stored through
        // MConfig.
        waitFor(() -> preferences.getInt("ads_order", -1) == 2
                && preferences.getString("video_creator_json", "").contains("com.example.videocreator"));
        // commit() clears the preferences synchronously, before the direct handler calls below.
        preferences.edit().clear().commit();
        GetVideoCreatorPackageTask task = new GetVideoCreatorPackageTask(activity);
        // Feeds the post handler two answers directly: success without a package, then a package
        // with success 0. The assert below shows that neither one is stored.
        activity.actionPost(task, "{\"success\": 1}");
        activity.actionPost(task, "{\"success\": 0, \"ads_package\": \"a.b\"}");
        assertFalse(preferences.contains("video_creator_json"));
    }

    @Test
    public void aDoubleTapOpensThePickDialogAndASingleTapDoesNot() {
        // Layout 1 has two cells side by side.
        launchGranted(1, 0);
        tap(cell(1));
        // One tap alone opens no dialog; the tap that follows completes a double tap.
        assertFalse(getLatestDialog() instanceof PickPhotoDialog);
        tap(cell(1));
        assertTrue(getLatestDialog() instanceof PickPhotoDialog);
    }

    @Test
    public void inTheStoreModeWithoutCameraADoubleTapOpensTheGallery() {
        // Store mode, with the camera flag unset in preferences, so the camera choice is left out.
        MConfig.appMode = MConfig.AppMode.SAMSUNGSTORE;
        launchGranted(1, 0);
        doubleTap(0);
        assertFalse(getLatestDialog() instanceof PickPhotoDialog);
        // The gallery picker opens directly, without the dialog.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aGalleryPhotoGoesIntoTheDoubleTappedCell() throws Exception {
        launchGranted(1, 0);
        Intent gallery = pickFromGallery(1, Color.GREEN);
        assertEquals(Color.GREEN, centerPixel(cell(1)));
        // Only the double-tapped cell changes; the other cell stays empty.
        assertNull(cell(0).getDrawable());
        // A result without data is reported with a toast and nothing is loaded.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        assertEquals("Path of image not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraCapturesIntoANewTempFileShownInTheCell() throws Exception {
        launchGranted(1, 0);
        doubleTap(1);
        ((PickPhotoDialog) getLatestDialog()).btNo.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI under the app's .provider authority, not a file
        // path.
        assertEquals("content://allavel.photo.frame.pro.provider", output.getScheme() + "://" + output.getAuthority());
        // The URI's last segment is the new temp file's name in the TEMP folder, and the file does
        // not exist until the camera writes it.
        File captured = new File(Until.getExternalStorage(SaveImageTask.SaveMode.TEMP), output.getLastPathSegment());
        assertFalse(captured.exists());
        // Acts as the camera app by writing a blue PNG to the promised file.
        try (FileOutputStream out = new FileOutputStream(captured)) {
            out.write(png(Color.BLUE));
        }
        // The activity is recreated before the result arrives, so the pending target must survive
        // recreation.
        activity = controller.recreate().get();
        // Camera results carry no data, because the picture is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> cell(1).getDrawable() != null);
        assertEquals(Color.BLUE, centerPixel(cell(1)));
    }

    @Test
    public void savingWritesOneNewPictureOfTheSquareThenShowsItsPath() throws Exception {
        launchGranted(0, 0);
        // Waits for the frame so the saved square includes it.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.iv_frame)).getDrawable() != null);
        pickFromGallery(0, Color.GREEN);
        save();
        // A SuccessDialog was also shown during the save.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof SuccessDialog));
        File[] saved = Until.getExternalStorage(SaveImageTask.SaveMode.ORIGINAL).listFiles();
        // The ORIGINAL folder holds exactly one file after one save.
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), ((TextView) getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The picture is the whole square root view: root width by root width.
        assertEquals(root().getWidth(), picture.getWidth());
        assertEquals(root().getWidth(), picture.getHeight());
        // A pixel near the corner comes from the frame, and the centre comes from the green photo.
        assertEquals(0xFFC62828, picture.getPixel(1, 1));
        assertEquals(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        activity.findViewById(R.id.iv_save).performClick();
        waitFor(() -> getLatestDialog() instanceof SuccessDialog);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroys the finishing activity, then lets more than four seconds of real and looper
        // time pass. The latest dialog must still be a SuccessDialog afterwards.
        controller.pause().stop().destroy();
        Thread.sleep(4000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getLatestDialog() instanceof SuccessDialog);
    }

    @Test
    public void backAfterTouchingAPhotoAsksToSaveAndWithoutTouchLeaves() {
        launchGranted(0, 0);
        // A single tap counts as touching a photo, which is what makes back ask to save.
        tap(cell(0));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((SavePhotoBeforQuitDialog) getLatestDialog()).btNo.performClick();
        assertTrue(activity.isFinishing());
        // A fresh launch, with no touch, leaves at once on back.
        launchGranted(0, 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTutorialShowsOnFirstUseAndOnHelp() {
        launchGranted(0, 0);
        assertTrue(getLatestDialog() instanceof TutorialDialog);
        // The second launch shows no tutorial because the first-use flag is already cleared, so
        // only one TutorialDialog was ever shown.
        launchGranted(0, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof TutorialDialog).count());
        // Help shows the tutorial again whatever the flag says.
        activity.findViewById(R.id.iv_help).performClick();
        assertTrue(getLatestDialog() instanceof TutorialDialog);
        assertTrue(getLatestDialog().isShowing());
    }

    @Test
    public void theIconAdShowsAPromotedAppAndOpensItsStorePage() {
        launchGranted(0, 0);
        String name = ((TextView) activity.findViewById(R.id.tv_ads)).getText().toString();
        // The shown name's index selects the package at the same index, matching how
        // showRandomIconAds pairs the two arrays.
        int position = Arrays.asList(activity.getResources().getStringArray(R.array.promoted_app_names)).indexOf(name);
        activity.findViewById(R.id.iv_ads).performClick();
        assertEquals("market://details?id=" + activity.getResources().getStringArray(R.array.promoted_app_packages)[position],
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSaveShowsTheInterstitialUnlessPaused() throws Exception {
        launchGranted(0, 0);
        // The toast text expected when the interstitial for this placement is shown.
        String ad = "Ad " + activity.getString(R.string.fbads_interstitial_3);
        // While the activity is paused, a save must not show the interstitial; after resume, a
        // save must show it.
        controller.pause();
        save();
        assertFalse(ShadowToast.showedToast(ad));
        controller.resume();
        save();
        assertTrue(ShadowToast.showedToast(ad));
    }
}
