/*
 * ML Kit stand-in: the formats a scanner looks for.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {

    /** ML Kit format flags; FORMAT_ALL_FORMATS (0) means every format. */
    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
