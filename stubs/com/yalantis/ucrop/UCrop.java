/*
 * Stand-in for the uCrop library's entry point (the library is not served): collects the source,
 * the destination and the options, starts UCropActivity for a result, and reads the output Uri or
 * the error back out of that result.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    /** Result code of a crop that failed; getError gives the cause. */
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** Starts the crop screen; its result comes back to the activity with requestCode. */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), requestCode);
    }

    /** The Uri the cropped image was written to, from a RESULT_OK result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Why the crop failed, from a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Crop settings. */
    public static class Options {

        static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxSizeX";
        static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxSizeY";
        static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
        static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
        static final String EXTRA_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality";
        static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";

        private final Bundle bundle = new Bundle();

        /** The result is scaled down to fit width x height (a side <= 0 sets no cap on it). */
        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_WIDTH, width);
            bundle.putInt(EXTRA_MAX_HEIGHT, height);
        }

        /** The centred crop has this aspect, x:y. */
        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_X, x);
            bundle.putFloat(EXTRA_ASPECT_Y, y);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_QUALITY, quality);
        }

        /** The stand-in's screen draws no crop overlay. */
        public void setCircleDimmedLayer(boolean circle) {
        }

        /** Colour of the crop screen's Crop button. */
        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        /** Colour of the status bar while the crop screen shows (Android 5.0 and later). */
        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }
    }
}
