// Stand-in for the unserved library com.theartofdev.edmodo.cropper (Android Image Cropper), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window over it: dragging inside the window moves it,
 * dragging near its edge resizes it about its centre (square when the aspect ratio is fixed).
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    private Bitmap bitmap;
    private CropShape shape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private final RectF image = new RectF(), window = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final float edge, minHalf;
    private boolean resizing;
    private float lastX, lastY;

    /**
     * Only a Context constructor is defined here, and the view draws everything itself as a plain
     * View, whereas the library's CropImageView is a FrameLayout that also has a Context and
     * AttributeSet constructor for use from XML layouts.
     */
    public CropImageView(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        edge = 24 * dp;
        minHalf = 24 * dp;
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutWindow();
    }

    public void setCropShape(CropShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        layoutWindow();
    }

    /** The part of the bitmap under the crop window, or null before a bitmap is set. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || image.width() <= 0) return null;
        float scale = bitmap.getWidth() / image.width();
        int left = Math.max(0, Math.round((window.left - image.left) * scale));
        int top = Math.max(0, Math.round((window.top - image.top) * scale));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(window.width() * scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(window.height() * scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutWindow();
    }

    /** Fits the bitmap into the view and puts a window of 80% of the image (a square if fixed) in the middle. */
    private void layoutWindow() {
        invalidate();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float halfW = 0.4f * (fixedAspectRatio ? Math.min(w, h) : w);
        float halfH = fixedAspectRatio ? halfW : 0.4f * h;
        window.set(image.centerX() - halfW, image.centerY() - halfH, image.centerX() + halfW, image.centerY() + halfH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, image, paint);
        path.reset();
        path.addRect(image, Path.Direction.CW);
        if (shape == CropShape.OVAL) path.addOval(window, Path.Direction.CW);
        else path.addRect(window, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(edge / 12);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
        if (shape == CropShape.OVAL) canvas.drawOval(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF inner = new RectF(window);
                inner.inset(edge, edge);
                RectF outer = new RectF(window);
                outer.inset(-edge, -edge);
                if (!outer.contains(x, y)) return false;
                resizing = !inner.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) resize(x, y);
                else move(x - lastX, y - lastY);
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void move(float dx, float dy) {
        dx = Math.max(image.left - window.left, Math.min(image.right - window.right, dx));
        dy = Math.max(image.top - window.top, Math.min(image.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    /**
     * Resizing here keeps the window's centre fixed and grows or shrinks both opposite sides
     * together, whereas in the library dragging an edge or corner moves only that edge or corner
     * while the opposite side stays in place.
     */
    private void resize(float x, float y) {
        float cx = window.centerX(), cy = window.centerY();
        float maxW = Math.min(cx - image.left, image.right - cx), maxH = Math.min(cy - image.top, image.bottom - cy);
        float halfW = Math.abs(x - cx), halfH = Math.abs(y - cy);
        if (fixedAspectRatio) {
            float max = Math.min(maxW, maxH);
            halfW = halfH = Math.max(Math.min(minHalf, max), Math.min(Math.max(halfW, halfH), max));
        } else {
            halfW = Math.max(Math.min(minHalf, maxW), Math.min(halfW, maxW));
            halfH = Math.max(Math.min(minHalf, maxH), Math.min(halfH, maxH));
        }
        window.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
    }
}
