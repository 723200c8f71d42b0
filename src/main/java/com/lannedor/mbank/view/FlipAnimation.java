/*
 * An Animation that flips a view whose two faces are fromView and toView. initialize records the
 * view's centre as the pivot. applyTransformation rotates about that centre on each frame and
 * swaps the faces' visibility once per run. Call reverse before running it again to turn back.
 */
package com.lannedor.mbank.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the animated parent half a turn around its vertical axis. At the half-way point the face
 * being left (fromView) becomes GONE and the other face (toView) VISIBLE. reverse() swaps the two
 * faces and the turning direction.
 */
public class FlipAnimation extends Animation {
    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX, centerY;
    private boolean forward = true;
    /**
     * Makes the visibility switch happen once per run; reverse clears it for the next run.
     */
    private boolean swapped;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = !forward;
        swapped = false;
        View view = toView;
        toView = fromView;
        fromView = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            // Past half-way the angle jumps by a half turn: at 0.75 it is 135 - 180 = -45 degrees,
            // so the second half runs from -90 to 0 and the new face is not shown mirrored.
            degrees -= 180f;
            if (!swapped) {
                swapped = true;
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
            }
        }
        if (forward)
            degrees = -degrees;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before rotating, then back, makes the turn about the
        // view's centre instead of its corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
