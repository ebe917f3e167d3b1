/*
 * Drives MainActivity through real launches in landscape under Robolectric, with the shadow
 * camera, toasts, dialogs, logs and shared preferences read back after each step. Helpers set the
 * scene in a fixed order: preferences and network first, then launch, then surfaceCreated, because
 * the activity decides between tutorial, loading dialog and preview from what it finds at those
 * points. The open camera is read from MainActivity's private static field, and PictureSaver is
 * called directly with generated JPEGs so that saving can be checked without a camera that returns
 * image data.
 */
package com.belmevo.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {
    /**
     * Started activities and sent broadcasts are recorded on this application, where the tests
     * read them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the tests expect saved photos in, under the public DCIM directory.
     */
    private final File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Valentine Love Photo");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every test has a back camera at id 0, and frameIndex is reset to the first frame because
        // it is static.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity.frameIndex = 0;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Sensor at 90 degrees, so in landscape the expected display orientation is 0.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private void tutorialSeen() {
        // Mode 0 is MODE_PRIVATE; storing false makes MainActivity skip the tutorial, as the
        // first-run test shows it does not when the flag is missing.
        app.getSharedPreferences("Setter", 0).edit().putBoolean("showtutorial", false).commit();
    }

    private void noNetwork() {
        // No active network: the tests expect no loading dialog and an immediate preview then.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void launch() {
        // setup drives the activity through create, start and resume to a visible window.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** A later launch without a network, up to the running preview. */
    private void startCamera() {
        tutorialSeen();
        noNetwork();
        launch();
        surfaceCreated();
    }

    /** Plays the system's part: the preview surface exists. */
    private void surfaceCreated() {
        CameraPreview preview = (CameraPreview) activity.findViewById(R.id.cameraPreview1);
        // The callbacks are copied first so that a callback which registers or removes holders
        // while handling surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private static Camera camera() throws Exception {
        // The field is static, hence get(null); it holds whichever camera is open now, so tests
        // call camera() again after a swap or resume instead of keeping an old one.
        Field field = MainActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }

    private static void setParameter(String key, String value) throws Exception {
        // Parameters are a copy, so the change only takes effect once it is set back on the
        // camera.
        Camera.Parameters parameters = camera().getParameters();
        parameters.set(key, value);
        camera().setParameters(parameters);
    }

    private void click(String word) {
        // Button04 is only a way to reach the root view; findViewsWithText matches text containing
        // the word regardless of case, and get(0) throws if nothing matches.
        View root = activity.findViewById(R.id.Button04).getRootView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * xy holds one x, y pair per pointer, with ids 0 and up: touch(ACTION_MOVE, 50, 100, 250, 100)
     * makes two pointers, at (50, 100) and (250, 100).
     */
    private void touch(int action, float... xy) {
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
        long now = SystemClock.uptimeMillis();
        // The event goes straight to MainActivity.imageView, with precision 1 and every other flag
        // and state 0.
        MainActivity.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * The left half of the image gets one color and the right half the other; with width 200, x
     * from 0 to 99 is left.
     */
    private static byte[] photo(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * JPEG is lossy even at quality 100, so each channel may differ by up to 39.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private Intent nextStartedActivity() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Polls up to 250 times at 20 ms, about 5 seconds, running posted main-thread work each
        // time, for a start that comes after background work.
        for (int i = 0; intent == null && i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void cameraScreenOpensAndStartsThePreviewWhenTheLoadingDialogIsDismissed() throws Exception {
        tutorialSeen();
        launch();
        // mapRadius(1) reads the matrix's uniform scale, which is 0.96 at launch.
        assertEquals(0.96f, MainActivity.matrix.mapRadius(1), 0.001f);
        assertTrue(((BitmapDrawable) MainActivity.imageView.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a1)));
        // Set before the surface exists, so the activity's size choice sees these lists.
        setParameter("preview-size-values", "1280x720,854x480,640x360,640x480");
        setParameter("picture-size-values", "1920x1080,1280x720,640x480");
        surfaceCreated();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hold on, application is loading", shadowOf(dialog).getMessage().toString());
        // With a network, the preview waits while the loading dialog is up.
        assertFalse(shadowOf(camera()).isPreviewing());
        dialog.dismiss();
        // Lets the dismiss handling posted to the main thread run.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(camera()).isPreviewing());
        // In landscape the display is turned 90 degrees, as the back camera's sensor is.
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
        Camera.Parameters parameters = camera().getParameters();
        // Of the listed sizes, the expected preview is 640 by 360 and the expected picture is 1280
        // wide.
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(360, parameters.getPreviewSize().height);
        assertEquals(1280, parameters.getPictureSize().width);
    }

    @Test
    public void withoutANetworkThePreviewStartsAtOnce() throws Exception {
        // No loading dialog is shown at all when there is no network.
        startCamera();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void firstRunShowsTheTutorialThenTheCameraLoads() throws Exception {
        noNetwork();
        launch();
        surfaceCreated();
        // Without the stored flag, the preview does not start on a first run.
        assertFalse(shadowOf(camera()).isPreviewing());
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(Firsttuto.class.getName(), tutorial.getComponent().getClassName());

        Firsttuto tuto = Robolectric.buildActivity(Firsttuto.class, tutorial).setup().get();
        ViewPager pager = (ViewPager) tuto.findViewById(R.id.pager);
        // Six pages, titled from T1A to T5.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("T1A", pager.getAdapter().getPageTitle(0));
        assertEquals("T5", pager.getAdapter().getPageTitle(5));
        assertTrue(tuto.findViewById(R.id.TextView03).isShown());
        // Firsttuto cleared the flag while it was being created.
        assertFalse(app.getSharedPreferences("Setter", 0).getBoolean("showtutorial", true));

        // The next resume and surface creation start the camera now that the tutorial has been
        // seen.
        controller.pause().resume();
        surfaceCreated();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    @Config(qualifiers = "zh-land")
    public void chineseLocaleShowsTheZhTextsOnEveryTutorialPageAndInToasts() {
        Firsttuto tuto = Robolectric.buildActivity(Firsttuto.class).setup().get();
        ViewPager pager = (ViewPager) tuto.findViewById(R.id.pager);
        // Each pair is a view id on that page and the Chinese string it should show.
        int[][] pages = {{R.id.TextView03, R.string.zh_1firsttuto}, {R.id.TextView03, R.string.zh_2basictitle},
                {R.id.TextView03, R.string.zh_3sharingtitle}, {R.id.textView1, R.string.zh_4fit},
                {R.id.textView1, R.string.zh_5tapnpinch}, {R.id.TextView01, R.string.zh_6if}};
        for (int page = 0; page < pages.length; page++) {
            // No smooth scroll; idling the looper lets the pager attach the page's fragment.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
            // the position.
            View view = tuto.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
            assertEquals(tuto.getString(pages[page][1]), ((TextView) view.findViewById(pages[page][0])).getText().toString());
        }

        startCamera();
        // Only a back camera exists, so the toast should be the Chinese one.
        click("Swap");
        assertEquals(activity.getString(R.string.zh_nofront), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swapTurnsTheButtonAndRestartsThePreviewOnTheFrontCamera() throws Exception {
        // Adds a front camera at id 1 to the back camera from setUp.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        startCamera();
        Camera back = camera();
        click("Swap");
        // The back camera is released before the front one opens.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotNull(activity.findViewById(R.id.Button04).getAnimation());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
        // With zoom-supported set, Zoom - still reports no support in this setup.
        setParameter("zoom-supported", "true");
        click("Zoom -");
        assertEquals("Zoom feature not supported", ShadowToast.getTextOfLatestToast());

        // A front-camera photo is mirrored in landscape: the left half is the right one now.
        activity.new PictureSaver(app).onPictureTaken(photo(200, 100, Color.RED, Color.BLUE), camera());
        Bitmap saved = BitmapFactory.decodeFile(photoDir.listFiles()[0].getPath());
        assertTrue(near(Color.BLUE, saved.getPixel(50, 50)));
        assertTrue(near(Color.RED, saved.getPixel(150, 50)));
    }

    @Test
    public void zoomStepsByATenthOfMaxAndStaysWithinRange() throws Exception {
        tutorialSeen();
        noNetwork();
        launch();
        setParameter("zoom-supported", "true");
        // A max of 30 gives steps of 3.
        setParameter("max-zoom", "30");
        surfaceCreated();
        click("Zoom +");
        // One step up from 0 gives 3; eleven more would reach 36 but stop at 30.
        assertEquals(3, camera().getParameters().getZoom());
        for (int i = 0; i < 11; i++) {
            click("Zoom +");
        }
        assertEquals(30, camera().getParameters().getZoom());
        click("Zoom -");
        // One step down from 30 gives 27, and eleven more stop at 0 rather than at -6.
        assertEquals(27, camera().getParameters().getZoom());
        for (int i = 0; i < 11; i++) {
            click("Zoom -");
        }
        assertEquals(0, camera().getParameters().getZoom());
    }

    @Test
    public void captureSavesThePhotoWithTheFrameDrawnOverIt() throws Exception {
        startCamera();
        // The shutter sound has to be marked loaded before it can be played.
        shadowOf(MainActivity.soundPool).notifyResourceLoaded(R.raw.kacah, true);
        click("Capture");
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.kacah));
        assertTrue(ShadowToast.showedToast("Saving Image..."));
        // The camera here hands back no image data, which cannot be decoded.
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        // Even after a failed save, the preview runs again.
        assertTrue(shadowOf(camera()).isPreviewing());

        // The failed capture is cleared out of photoDir, so the next save is the only file there.
        for (File file : photoDir.listFiles()) {
            file.delete();
        }
        // The photo is twice the screen's size, so the frame is drawn twice as large on it.
        int width = 2 * MainActivity.imageView.getWidth(), height = 2 * MainActivity.imageView.getHeight();
        activity.new PictureSaver(app).onPictureTaken(photo(width, height, Color.BLUE, Color.BLUE), camera());
        File[] files = photoDir.listFiles();
        assertEquals(1, files.length);
        // Picture_ followed by 14 digits and .jpg.
        assertTrue(files[0].getName().matches("Picture_\\d{14}\\.jpg"));
        assertEquals("New Image saved:" + files[0].getName(), ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(width, saved.getWidth());
        // The frame leaves the centre of the photo clear.
        assertTrue(near(Color.BLUE, saved.getPixel(width / 2, height / 2)));
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a1);
        // Frame pixel (436, 140) at scale 0.96, doubled, lands at (837, 268) on the photo, since
        // 436 × 1.92 = 837.12 and 140 × 1.92 = 268.8.
        assertTrue(near(frame.getPixel(436, 140), saved.getPixel((int) (436 * 0.96f * 2), (int) (140 * 0.96f * 2))));
        // The first broadcast carries the saved file's Uri, so the new photo gets scanned.
        assertEquals(Uri.fromFile(files[0]), shadowOf(app).getBroadcastIntents().get(0).getData());
        assertTrue(shadowOf(camera()).isPreviewing());

        // A later capture that cannot be decoded is told as such, not saved as the earlier photo.
        activity.new PictureSaver(app).onPictureTaken(new byte[0], camera());
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCapturesAndOffersThePhotoOnce() throws Exception {
        startCamera();
        // Share captures first, then the saver offers the photo.
        click("Share");
        assertTrue(ShadowToast.showedToast("Saving Image..."));
        activity.new PictureSaver(app).onPictureTaken(photo(100, 60, Color.BLUE, Color.BLUE), camera());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share CNY Photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().contains("Picture_"));

        // A second save after one Share tap opens no chooser, since the photo is offered only
        // once.
        activity.new PictureSaver(app).onPictureTaken(photo(100, 60, Color.BLUE, Color.BLUE), camera());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The device's media store: a scanned file gets a content Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return "scan_file".equals(method) && new File(arg).exists() ? out : null;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void viewOpensTheLastPhotoFromTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        tutorialSeen();
        noNetwork();
        launch();
        photoDir.mkdirs();
        // An empty file is enough to count as the last photo.
        new File(photoDir, "Picture_20260214120000.jpg").createNewFile();
        click("View");
        // Polled, since the view intent can come later than the click.
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://media/external/images/media/7", view.getDataString());
    }

    @Test
    public void pickingAFrameInTheGridPutsItOverThePreview() throws Exception {
        tutorialSeen();
        noNetwork();
        launch();
        click("Frames");
        Intent intent = shadowOf(app).getNextStartedActivity();
        GridSelector grid = Robolectric.buildActivity(GridSelector.class, intent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gridView1);
        // The grid has 23 frames, and position 4 is the fifth one, a5.
        assertEquals(23, gridView.getCount());
        gridView.performItemClick(gridView.getChildAt(4), 4, 4);
        assertEquals(4, MainActivity.frameIndex);
        assertTrue(grid.isFinishing());
        assertTrue(((BitmapDrawable) MainActivity.imageView.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a5)));
    }

    @Test
    public void dragMovesThePinchResizesAndATapFocuses() throws Exception {
        startCamera();
        float[] values = new float[9];
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // displayMode 1 is DRAG, and 0 is NONE.
        assertEquals(1, MainActivity.displayMode);
        touch(MotionEvent.ACTION_MOVE, 130, 110);
        touch(MotionEvent.ACTION_UP, 130, 110);
        MainActivity.matrix.getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(10, values[Matrix.MTRANS_Y], 0.01);
        assertEquals(0, MainActivity.displayMode);
        // The finger moved, so no auto-focus is requested.
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger has pointer index 1; the fingers are 100 apart, so the scale will be
        // measured against that.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Spacing 200 against 100 doubles the scale, about (150, 100).
        touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        // After one finger lifts, the mode is NONE, so this move changes nothing.
        touch(MotionEvent.ACTION_MOVE, 60, 100);
        touch(MotionEvent.ACTION_UP, 60, 100);
        assertEquals(0.96f * 2, MainActivity.matrix.mapRadius(1), 0.001f);
        assertEquals(MainActivity.matrix, MainActivity.imageView.getImageMatrix());
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // A tap without movement requests auto-focus.
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    /** A device's camera: one capture at a time, and none while another app holds it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static boolean heldElsewhere;
        private boolean capturing;

        @Implementation
        protected static Camera open(int cameraId) {
            if (heldElsewhere) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (capturing) {
                throw new RuntimeException("takePicture failed");
            }
            capturing = true;
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void aSecondCaptureTapAndABusyCameraOnResumeDoNotCrash() throws Exception {
        // heldElsewhere is static, so it is reset at the start of the test.
        DeviceCamera.heldElsewhere = false;
        startCamera();
        click("Capture");
        // The second tap reaches a camera that is still capturing, and the test passes only if the
        // activity handles that without crashing.
        click("Capture");

        controller.pause();
        DeviceCamera.heldElsewhere = true;
        // The camera cannot be opened on resume, so the user is told and the activity finishes.
        controller.resume();
        assertEquals("Unable to start camera. Please restart app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeBringsThePreviewBack() throws Exception {
        startCamera();
        Camera before = camera();
        controller.pause();
        // Pausing releases the camera, and resuming opens camera 0 again once the surface exists.
        assertTrue(shadowOf(before).isReleased());
        controller.resume();
        surfaceCreated();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void adsAreCalledThroughTheActivityLifecycleAndBack() {
        tutorialSeen();
        launch();
        // A network is present here, unlike most tests, so the loading dialog path runs.
        surfaceCreated();
        controller.pause().resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppAd")) {
            calls.add(item.msg);
        }
        // The ad calls MainActivity logs under that tag, in the order launch, pause, resume and
        // back produce them.
        assertEquals(Arrays.asList("init", "showSlider", "showSplash", "onResume", "loadAd", "showSlider", "onPause", "onResume",
                "onBackPressed"), calls);
    }

    @Test
    public void chooseBestSizeFallsBackToTheFirstSizeWithoutA16By9One() throws Exception {
        tutorialSeen();
        launch();
        Camera camera = camera();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(800, 600), camera.new Size(640, 480));
        // No size is 16:9, so the first one, 800 wide, is taken.
        assertEquals(800, activity.chooseBestSize(sizes, 1280).width);
        sizes = Arrays.asList(camera.new Size(1920, 1080), camera.new Size(1280, 720));
        // With 16:9 sizes offered, the expected choice for 640 is 1920 wide.
        assertEquals(1920, activity.chooseBestSize(sizes, 640).width);
    }

    @Test
    public void backCameraOrientationFollowsTheScreenRotation() throws Exception {
        tutorialSeen();
        launch();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        activity.setCameraDisplayOrientation();
        // The expected 180 equals (90 - 270 + 360) % 360, for a sensor at 90 degrees and a screen
        // rotated 270.
        assertEquals(180, shadowOf(camera()).getDisplayOrientation());
    }

    @Test
    public void harmlessMistakesAreToldToTheUser() throws Exception {
        tutorialSeen();
        noNetwork();
        launch();
        setParameter("max-zoom", "30");
        surfaceCreated();
        click("Swap");
        // Without a front camera the swap is refused, and the back preview keeps running.
        assertEquals("Front Camera not Available", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera()).isPreviewing());
        click("Zoom +");
        // max-zoom alone, without zoom-supported, still counts as no zoom, and the zoom stays at
        // 0.
        assertEquals("Zoom feature not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, camera().getParameters().getZoom());
        photoDir.mkdirs();
        // An existing but empty photo folder gives the no-image message.
        click("View");
        assertEquals("No image to preview/share. Please capture a shot.", ShadowToast.getTextOfLatestToast());
    }
}
