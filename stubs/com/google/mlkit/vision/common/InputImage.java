/*
 * ML Kit stand-in: an input image around a camera frame.
 */
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {

    private final Image image;

    private InputImage(Image image) {
        this.image = image;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image);
    }

    public Image getMediaImage() {
        return image;
    }
}
