/*
 * A plain SurfaceView with the inflation constructor, so a layout can declare it; it adds no
 * behaviour of its own.
 */
package com.belmevo.loveframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that shows the camera preview. MainActivity adds itself as the holder's callback
 * and hands the holder to the camera.
 */
public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
