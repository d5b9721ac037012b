package com.ixtazo.plugins.barcode;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int close = 2131165313;
        public static int flash_off = 2131165340;
        public static int flash_on = 2131165341;

        private drawable() {
        }
    }

    public static final class style {
        public static int Theme_BarcodeScannerActivity = 2131821172;

        private style() {
        }
    }
}
