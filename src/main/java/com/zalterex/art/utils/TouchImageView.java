/*
 * Lets the user zoom and pan a shown bitmap by switching the view from fitted display to a matrix
 * that it edits itself. The first touch after a bitmap is set copies the fitted matrix into the
 * field. A pinch then scales it about the gesture's focus, and a one-finger move translates it by
 * the distance since the previous event. Setting a new bitmap returns the view to fitted display.
 */
package com.zalterex.art.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image zooms with a two-finger pinch and pans with a one-finger drag. Each new
 * bitmap starts fitted to the view.
 */
public class TouchImageView extends ImageView {

    /**
     * Holds the zoom and pan between events; ImageView applies it only while the scale type is
     * MATRIX.
     */
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Position that the next one-finger move is measured from, refreshed on every event.
     */
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the fitted image, so the first gesture does not jump.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // A move is ignored while a pinch is in progress, so scaling and dragging never combine in
        // one event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // When the first finger of a pinch lifts, the drag goes on from the one that stays.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
