// Stand-in for the unserved library com.theartofdev.edmodo.cropper (Android Image Cropper), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image (ACTION_GET_CONTENT), then crop it in a {@link CropImageView}. On OK the crop is
 * written as a JPEG into the cache and returned as the result's data Uri; otherwise the result is cancelled.
 */
public class CropImageActivity extends Activity {
    static final String EXTRA_TITLE = "crop_title", EXTRA_SHAPE = "crop_shape", EXTRA_FIXED = "crop_fixed";
    private static final String STATE_SOURCE = "crop_source";
    private static final int PICK_IMAGE = 1;
    /** Longest side the picked image is decoded down to. */
    private static final int MAX_SIDE = 2048;
    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getCharSequenceExtra(EXTRA_TITLE) != null) setTitle(intent.getCharSequenceExtra(EXTRA_TITLE));
        cropImageView = new CropImageView(this);
        cropImageView.setCropShape(CropImageView.CropShape.OVAL.name().equals(intent.getStringExtra(EXTRA_SHAPE))
                ? CropImageView.CropShape.OVAL : CropImageView.CropShape.RECTANGLE);
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(EXTRA_FIXED, false));

        LinearLayout buttons = new LinearLayout(this);
        // Plain Cancel and OK buttons stand in for the library's action-bar menu, so there are no
        // rotate or flip actions on this screen.
        buttons.addView(button(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);

        source = savedInstanceState == null ? null : (Uri) savedInstanceState.getParcelable(STATE_SOURCE);
        if (source != null) {
            load();
        } else if (savedInstanceState == null) {
            try {
                // Only a plain ACTION_GET_CONTENT picker is started here, unlike the library's own
                // pick screen, whose chooser also offers taking a photo with the camera.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                cancel();
            }
        }
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, source);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            source = data.getData();
            load();
        } else {
            cancel();
        }
    }

    private void load() {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
                options.inSampleSize *= 2;
            bitmap = decode(options);
        } catch (IOException | SecurityException e) {
            // no readable image: handled below
        }
        if (bitmap == null) cancel();
        else cropImageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("cannot open " + source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void crop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        if (cropped == null) return;
        // Every crop is written to the same fixed file, which overwrites the last one, unlike the
        // library, which creates a new temporary file in the cache for each crop.
        File file = new File(getCacheDir(), "cropped.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
