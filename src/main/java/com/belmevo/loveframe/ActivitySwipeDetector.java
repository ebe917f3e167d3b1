/*
 * Turns touches on the overlay into edits of the shared MainActivity.matrix, and pushes that
 * matrix to MainActivity.imageView after every event. Each gesture starts from a snapshot of the
 * matrix, and every move rebuilds the matrix from that snapshot, so offsets and scales are
 * measured from the gesture's start rather than added up event by event.
 */
package com.belmevo.loveframe;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the frame: one finger drags it, two fingers pinch-resize it, and a tap without movement
 * focuses the camera. The gesture state is MainActivity.displayMode.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {
    static final int NONE = 0, DRAG = 1, PINCH = 2;
    private final Matrix savedMatrix = new Matrix();
    private float startX, startY, startSpacing, midX, midY;
    private boolean moved;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(MainActivity.matrix);
                startX = event.getX();
                startY = event.getY();
                moved = false;
                MainActivity.displayMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(MainActivity.matrix);
                startSpacing = spacing(event);
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                // A pinch never counts as a tap, so lifting after it does not focus.
                moved = true;
                MainActivity.displayMode = PINCH;
                break;
            case MotionEvent.ACTION_MOVE:
                if (MainActivity.displayMode == DRAG) {
                    // Stays true once any move shifts the point, so only a tap with no motion
                    // reaches auto-focus on ACTION_UP.
                    moved |= event.getX() != startX || event.getY() != startY;
                    MainActivity.matrix.set(savedMatrix);
                    // Down at (100, 100) and a move to (130, 110) give a translation of (30, 10).
                    MainActivity.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (MainActivity.displayMode == PINCH && startSpacing > 0) {
                    // Fingers 100 apart at the start and 200 apart now give a scale of 2 about the
                    // starting midpoint.
                    float scale = spacing(event) / startSpacing;
                    MainActivity.matrix.set(savedMatrix);
                    MainActivity.matrix.postScale(scale, scale, midX, midY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && MainActivity.autoFocusEnabled) {
                    MainActivity.autoFocus();
                }
                MainActivity.displayMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so moves of the remaining finger
                // change nothing until a new ACTION_DOWN.
                MainActivity.displayMode = NONE;
                break;
        }
        MainActivity.imageView.setImageMatrix(MainActivity.matrix);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
