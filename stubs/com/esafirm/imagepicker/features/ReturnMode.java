/*
 * Stand-in for the image picker library's return modes (the library is not served). The stand-in
 * knows only ALL: the picker returns as soon as an image is chosen from the list,
 * without a confirm step.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
