/*
 * Stand-in for the uCrop library's crop screen (the library is not served): shows the source image
 * and a Crop button. Crop cuts the centred area of the options' aspect, scales it down to the max
 * result size, writes it to the destination in the options' format and quality and returns
 * RESULT_OK with the destination; a source that can't be read, or a destination that can't be
 * written, returns UCrop.RESULT_ERROR with the cause. Back returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bundle options;
    private Uri output;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getExtras();
        output = options.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            source = decode((Uri) options.getParcelable(UCrop.EXTRA_INPUT_URI));
        } catch (Throwable e) {
            finishWithError(e);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(source);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(crop);
        if (Build.VERSION.SDK_INT >= 21) {
            crop.setBackgroundTintList(ColorStateList.valueOf(options.getInt(UCrop.Options.EXTRA_TOOLBAR_COLOR)));
            getWindow().setStatusBarColor(options.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
        }
        setContentView(layout);
    }

    /**
     * Decodes the source, sampled down by powers of two as far as the crop area still covers the
     * max result size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        int[] area = cropSize(bounds.outWidth, bounds.outHeight);
        int maxWidth = options.getInt(UCrop.Options.EXTRA_MAX_WIDTH);
        int maxHeight = options.getInt(UCrop.Options.EXTRA_MAX_HEIGHT);
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inSampleSize = 1;
        while ((maxWidth > 0 || maxHeight > 0)
                && area[0] / (decoding.inSampleSize * 2) >= maxWidth
                && area[1] / (decoding.inSampleSize * 2) >= maxHeight) {
            decoding.inSampleSize *= 2;
        }
        Bitmap bitmap = decodeStream(uri, decoding);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options decoding) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, decoding);
        } finally {
            in.close();
        }
    }

    /** Width and height of the largest area of the options' aspect inside width x height. */
    private int[] cropSize(int width, int height) {
        float x = options.getFloat(UCrop.Options.EXTRA_ASPECT_X);
        float y = options.getFloat(UCrop.Options.EXTRA_ASPECT_Y);
        if (width * y > height * x) {
            return new int[] {Math.max(1, Math.round(height * x / y)), height};
        }
        return new int[] {width, Math.max(1, Math.round(width * y / x))};
    }

    /**
     * The crop is always the centred area of the set aspect, and the user cannot move, resize or
     * rotate it as on the uCrop screen; the crop and the write also run on the main thread, where
     * uCrop uses a background task.
     */
    private void crop() {
        try {
            int[] area = cropSize(source.getWidth(), source.getHeight());
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - area[0]) / 2,
                    (source.getHeight() - area[1]) / 2, area[0], area[1]);
            float scale = 1f;
            int maxWidth = options.getInt(UCrop.Options.EXTRA_MAX_WIDTH);
            int maxHeight = options.getInt(UCrop.Options.EXTRA_MAX_HEIGHT);
            if (maxWidth > 0) {
                scale = Math.min(scale, (float) maxWidth / area[0]);
            }
            if (maxHeight > 0) {
                scale = Math.min(scale, (float) maxHeight / area[1]);
            }
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(area[0] * scale)),
                        Math.max(1, Math.round(area[1] * scale)), true);
            }
            // If the options name no format, valueOf gets null and the crop ends with
            // RESULT_ERROR, while the uCrop screen falls back to JPEG at quality 90.
            String format = options.getString(UCrop.Options.EXTRA_FORMAT);
            new File(output.getPath()).getParentFile().mkdirs();
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.valueOf(format),
                        options.getInt(UCrop.Options.EXTRA_QUALITY), out)) {
                    throw new IOException("Cannot write " + output);
                }
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            finish();
        } catch (Throwable e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
