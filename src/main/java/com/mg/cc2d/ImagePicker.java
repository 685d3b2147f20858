/*
 * Lets script code pick one image from the gallery or camera, optionally crop it, and get the
 * resulting file path back as an event. pickImageFrom loads a JSON config into instance fields and
 * launches the picker. onActivityResult, reached through the PluginListener registration, either
 * sends the pick to the cropper or reports it, and the crop result is reported the same way. Those
 * fields are read in the callbacks, so a second pick before the first returns overwrites the
 * settings for both.
 */
package com.mg.cc2d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

public class ImagePicker implements PluginListener {

    private static final String TAG = "ImagePicker";

    private static final int RC_PICK_PHOTO = 2000;
    private static final int RC_CROP_PHOTO = 3000;

    private static final int COLOR_TOOL_BAR = 0xff3f51b5;

    private String storageDirectory;
    private String _identifier;
    private int _width,  _height;
    private int _compressQuality;
    private Uri _savePath;
    private boolean _crop;
    private boolean _cropWithCircleShape;
    private Bitmap.CompressFormat _compressFormat;

    /**
     * volatile so the unlocked null check in getInstance sees the assignment made under the lock.
     */
    private static volatile ImagePicker instance = null;
    private static final Gson gson = new Gson();
    private ImagePicker() {
    }

    /**
     * The first call also sets the storage directory to an mg_photo_picker folder under the cache
     * root and registers for activity results, once per process.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                    instance.storageDirectory = FileUtils.getCacheDir(MGUtil.sContext, "mg_photo_picker", true).getAbsolutePath();
                    PluginWrapper.addListener(instance);
                }
            }
        }
        return instance;
    }

    /**
     * True only means the picker was launched; the path arrives later as an event, and any parse
     * or launch exception returns false.
     */
    public static boolean pickImageFrom(String jsonCfg) {
        boolean rc = false;
        try {
            Log.d(TAG, "pickImageFrom : " + jsonCfg);
            getInstance().setupPhotoCfg(jsonCfg).startPickImageActivity();
            rc = true;
        } catch (Throwable throwable) {
            // ignore
        }
        return rc;
    }

    private ImagePicker setupPhotoCfg(String jsonPhotoCfg) {
        PickImageCfg pickImageCfg = gson.fromJson(jsonPhotoCfg, PickImageCfg.class);
        _width = pickImageCfg.width;
        _height = pickImageCfg.height;
        _identifier = pickImageCfg.identifier;
        _compressQuality = pickImageCfg.quality;
        // A missing quality key leaves 0 here, which becomes 100.
        if (_compressQuality <= 0) {
            _compressQuality = 100;
        }
        _crop = pickImageCfg.rescale;
        _cropWithCircleShape = pickImageCfg.cropShape != null && pickImageCfg.cropShape.equals("circle");
        // Only "png" or ".png", in any letter case, select PNG; null, empty or anything else falls
        // back to JPEG, so "PNG" gives ".png" and "webp" gives ".jpg".
        if (pickImageCfg.fileFormat == null || pickImageCfg.fileFormat.length() == 0 || (!pickImageCfg.fileFormat.equalsIgnoreCase("png") && !pickImageCfg.fileFormat.equalsIgnoreCase(".png"))) {
            pickImageCfg.fileFormat = ".jpg";
            _compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            pickImageCfg.fileFormat = ".png";
            _compressFormat = Bitmap.CompressFormat.PNG;
        }
        _savePath = Uri.fromFile(new File(storageDirectory, pickImageCfg.fileName + pickImageCfg.fileFormat));
        return this;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The picker runs in single mode, so the first entry is the chosen image.
                    List<Image> images = com.esafirm.imagepicker.features.ImagePicker.getImages(data);
                    Image image = images.get(0);
                    Log.d(TAG, "Chose image path: " + image.getPath());
                    // Without rescale the picked file is reported as is, and the size, format and
                    // quality settings go unused.
                    if (_crop) {
                        startCropImageActivity(Uri.fromFile(new File(image.getPath())));
                    } else {
                        notifyImagePickedWrap(image.getPath(), _identifier);
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "Pick image fail");
                }
            } else {
                Log.e(TAG, "Pick image fail");
            }
            return true;
        } else if (requestCode == RC_CROP_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                notifyImagePickedWrap(resultUri.getPath(), _identifier);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Throwable cropError = UCrop.getError(data);
                Log.e(TAG, "Crop image fail", cropError);
            }
            // Both request codes count as handled whatever the result; a crop closed without
            // output or error reports nothing.
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }



    /**
     * Sends filePath, plus identifier when it is set, to the script side as mg_image_picker_event.
     */
    private static void notifyImagePickedWrap(String imagePath, String identifier) {
        JsonObject obj = new JsonObject();
        obj.addProperty("filePath", imagePath);
        if(identifier != null)
            obj.addProperty("identifier", identifier);
        MGUtil.dispatchJSEvent("mg_image_picker_event", gson.toJson(obj));
    }

    private void startPickImageActivity() {
        com.esafirm.imagepicker.features.ImagePicker.create(activity)
                .single()
                .returnMode(ReturnMode.ALL)
                .showCamera(true)
                .imageFullDirectory(storageDirectory)
                .start(RC_PICK_PHOTO);
    }

    private void startCropImageActivity(Uri choseImage) {
        UCrop.Options options = new UCrop.Options();
        // The result is bounded by the configured width and height, forced square, encoded with
        // the format and quality from setupPhotoCfg, and written to _savePath.
        options.withMaxResultSize(_width, _height);

        options.withAspectRatio(1, 1);

        // set compress format
        options.setCompressionFormat(_compressFormat);
        options.setCompressionQuality(_compressQuality);
        options.setCircleDimmedLayer(_cropWithCircleShape);

        options.setToolbarColor(COLOR_TOOL_BAR);
        options.setStatusBarColor(COLOR_TOOL_BAR);

        UCrop.of(choseImage, _savePath)
                .withOptions(options)
                .start(activity, RC_CROP_PHOTO);
    }

    /**
     * Initializers run at construction, so this keeps the activity that was current when the
     * singleton was made.
     */
    private Activity activity = Cocos2dxHelper.getActivity();

    public static boolean isCameraAvailable() {
        PackageManager pm = Cocos2dxHelper.getActivity().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Gson fills these from JSON keys with the same names; absent keys keep Java defaults, so
     * rescale is false and numbers are 0.
     */
    static class PickImageCfg {
        int width;
        int height;
        int quality;

        String fileName;
        String fileFormat;
        String cropShape;
        String identifier;

        boolean rescale;
    }
}
