package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Captures part of an activity's window and hands it to ShareUtil. The image is stored in the
 * device gallery (MediaStore), which needs WRITE_EXTERNAL_STORAGE on older Android versions.
 */
public class ScreenshotUtil {
    private static ScreenshotUtil instance;
    private Context context;

    private ScreenshotUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenshotUtil getInstance(Context context) {
        if (instance == null)
            instance = new ScreenshotUtil(context);
        return instance;
    }

    /**
     * Draws the window's root view, keeps the band of height pixels that starts at startY (both
     * cut to the window), stores it in the gallery and shares it. A window that has no size yet, or an
     * image that cannot be stored, is shared as text only.
     */
    public void takeScreenshot(Activity activity, int height, int startY) {
        View root = activity.getWindow().getDecorView().getRootView();
        Uri image = null;
        int top = Math.max(0, startY);
        int bandHeight = Math.min(height, root.getHeight() - top);
        if (root.getWidth() > 0 && bandHeight > 0) {
            Bitmap band = Bitmap.createBitmap(root.getWidth(), bandHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(band);
            canvas.translate(0, -top);
            root.draw(canvas);
            try {
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), band,
                        "receipt_" + TimeUtil.getCurrentDate(), null);
                image = url == null ? null : Uri.parse(url);
            } catch (Exception e) {
                image = null;
            }
            band.recycle();
        }
        ShareUtil.getInstance(context).share(activity, image);
    }
}
