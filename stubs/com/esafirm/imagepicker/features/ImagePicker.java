/*
 * Stand-in for the image picker library's builder (the library is not served): collects the
 * picker's settings, starts ImagePickerActivity for a result, and reads the chosen images back
 * out of that result.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    static final String EXTRA_IMAGE_DIRECTORY = "com.esafirm.imagepicker.IMAGE_DIRECTORY";
    static final String EXTRA_SELECTED_IMAGES = "com.esafirm.imagepicker.SELECTED_IMAGES";

    private final Activity activity;
    private String imageFullDirectory;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** One image per pick; the stand-in's picker always picks one. */
    public ImagePicker single() {
        return this;
    }

    /** See ReturnMode: the stand-in's picker returns as soon as an image is chosen. */
    public ImagePicker returnMode(ReturnMode mode) {
        return this;
    }

    /** The stand-in's picker offers no camera (a device); it lists image files only. */
    public ImagePicker showCamera(boolean show) {
        return this;
    }

    /** A folder the picker also lists. */
    public ImagePicker imageFullDirectory(String path) {
        imageFullDirectory = path;
        return this;
    }

    /** Starts the picker screen; its result comes back to the activity with requestCode. */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_DIRECTORY, imageFullDirectory);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The images chosen on the picker screen. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<Image>();
        for (String path : data.getStringArrayListExtra(EXTRA_SELECTED_IMAGES)) {
            images.add(new Image(path));
        }
        return images;
    }
}
