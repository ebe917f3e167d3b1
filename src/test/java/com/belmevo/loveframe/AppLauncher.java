/*
 * Runs the app's cold start under Robolectric without a device and leaves a screenshot behind. It
 * asserts nothing, so it fails only if launching, drawing or writing the file throws.
 */
package com.belmevo.loveframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (README's run command): the launcher intent opens MainActivity,
 * the device offers a back camera, the preview surface's callbacks are fired, and the screen is
 * written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera at id 0 with its sensor at 90 degrees, the same setup MainActivityTest
        // uses.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // An explicit launcher intent, like the one the home screen sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.belmevo.loveframe", "com.belmevo.loveframe.MainActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        CameraPreview preview = (CameraPreview) activity.findViewById(R.id.cameraPreview1);
        // Robolectric creates no real surface, so each registered callback is told of the
        // surface's creation and of an 800 by 480 size.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 800, 480);
        }
        // Runs the work MainActivity posted to the main thread before the screen is drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view after layout; the relative path writes into the working
        // directory's target folder, which must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getNextStartedActivity shows whether the launch started another screen, such as the
        // tutorial on a first run.
        System.out.println("Started " + activity.getTitle() + "; next activity: " + shadowOf(activity).getNextStartedActivity()
                + "; screen written to target/screen.png");
    }
}
