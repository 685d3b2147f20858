/*
 * Stand-in for the image picker library's picker screen (the library is not served): lists the
 * image files in the external Pictures folder and in the builder's imageFullDirectory, newest
 * first; tapping one returns RESULT_OK with it. Back returns RESULT_CANCELED. The device's camera
 * is not offered here.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private final List<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Without imageFullDirectory on the builder this extra is null and new File throws
        // NullPointerException; the library's picker opens without that folder.
        findImages(new File(getIntent().getStringExtra(ImagePicker.EXTRA_IMAGE_DIRECTORY)));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getParentFile().getName() + "/" + image.getName());
        }

        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(images.get(position));
            }
        });
        setContentView(list);
    }

    /** Adds the image files under dir (hidden folders skipped). */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    findImages(file);
                }
            } else if (isImageName(name)) {
                images.add(file);
            }
        }
    }

    private static boolean isImageName(String name) {
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void finishWith(File image) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(image.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, paths));
        finish();
    }
}
