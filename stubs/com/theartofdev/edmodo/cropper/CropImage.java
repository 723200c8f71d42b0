// Stand-in for the unserved library com.theartofdev.edmodo.cropper (Android Image Cropper), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/** Starts {@link CropImageActivity} (pick an image, then crop it) and reads its result. */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result carried by the crop activity's result data, or null when there is none (e.g. cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null || data.getData() == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.putExtra(CropImageActivity.EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            options.putExtra(CropImageActivity.EXTRA_SHAPE, shape.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra(CropImageActivity.EXTRA_FIXED, fixAspectRatio);
            return this;
        }

        /** This crop screen offers no flipping, whatever is set. */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /** This crop screen offers no rotation, whatever is set. */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /** The result comes to the fragment's onActivityResult with {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(options).setClass(context, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image, a JPEG file in the app's cache. */
        public Uri getUri() {
            return uri;
        }
    }
}
