/*
 * Camera helpers for the scanner screen: a tap on the preview focuses and meters the camera at
 * that point until close, and the scanner options and analysis resolution follow the pdf417 mode.
 */
package it.tellebex.dev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.camera.core.Camera;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

final class ScannerCameraAssist extends GestureDetector.SimpleOnGestureListener {

    private final Camera camera;
    private final PreviewView preview;

    @SuppressLint("ClickableViewAccessibility")
    ScannerCameraAssist(Camera camera, PreviewView preview, Activity activity) {
        this.camera = camera;
        this.preview = preview;
        GestureDetector taps = new GestureDetector(activity, this);
        preview.setOnTouchListener(
                (view, event) -> {
                    taps.onTouchEvent(event);
                    return true;
                });
    }

    @Override
    public boolean onSingleTapUp(MotionEvent tap) {
        // Mette a fuoco e misura l'esposizione dove si tocca l'anteprima.
        var point = preview.getMeteringPointFactory().createPoint(tap.getX(), tap.getY());
        camera.getCameraControl().startFocusAndMetering(new FocusMeteringAction.Builder(point).build());
        return true;
    }

    void close() {
        preview.setOnTouchListener(null);
    }

    /** PDF417 alone in pdf417 mode, else every format. */
    BarcodeScannerOptions options(boolean pdf417) {
        return pdf417
                ? new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_PDF417).build()
                : FullFrameScannerActivity.scannerOptions();
    }

    /** Prefers 1920x1080 for the dense PDF417 codes and 1280x720 otherwise, else the closest. */
    static ResolutionSelector resolution(boolean pdf417) {
        Size preferred = pdf417 ? new Size(1920, 1080) : new Size(1280, 720);
        int fallback = ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER;
        return new ResolutionSelector.Builder()
                .setResolutionStrategy(new ResolutionStrategy(preferred, fallback))
                .build();
    }
}
