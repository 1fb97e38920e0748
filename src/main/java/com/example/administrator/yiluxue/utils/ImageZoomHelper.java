/*
 * Turns touch events on an ImageView into an image matrix: one finger drags, two fingers scale
 * around their midpoint. handleTouch snapshots the matrix in startMatrix when a gesture starts and
 * rebuilds matrix from that snapshot on each move. It applies the matrix to the view on every
 * event, so it should receive every event of the view, for example from an OnTouchListener.
 */
package com.example.administrator.yiluxue.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片手势：单指拖动，双指缩放
 */
public class ImageZoomHelper {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    public ImageZoomHelper(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public boolean handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each move starts again from this snapshot instead of adding to the last result,
                // so offsets do not pile up.
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to zoom, taking the current finger distance and
                // midpoint as the reference.
                startDistance = distance(event);
                startMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(startMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && startDistance > 0) {
                    // Example: fingers 100 px apart at the start and 150 px apart now give a scale
                    // of 1.5 about mid. The startDistance > 0 check avoids dividing by zero when
                    // both fingers began at the same point.
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a remaining finger does not drag until
                // the next ACTION_DOWN.
                mode = NONE;
                break;
        }
        imageView.setImageMatrix(matrix);
        // Returning true consumes every event.
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
