/*
 * Stand-in for the image picker library's image model (the library is not served): one image
 * file the user chose.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** Absolute path of the image file. */
    public String getPath() {
        return path;
    }
}
