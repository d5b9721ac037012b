/*
 * Full-screen camera screen that reads barcodes from the whole frame and hands the first confirmed
 * value back to its caller as an activity result. onCreate builds the views in code, then, once
 * the camera provider is ready, binds a back-camera preview and an image analysis use case on the
 * main thread. Frames go to analyze on a single background executor, and the scanner's results
 * come back on the activity, where BarcodeReadConfirmation decides when a value counts as read.
 * The finished flag makes success, failure and destruction exclusive, so only the first of them
 * sets a result and finishes.
 */
package it.tellebex.dev;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FullFrameScannerActivity extends AppCompatActivity {

    /**
     * A single worker thread runs analyze one frame at a time, so the frames counter is only
     * touched from that thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by whichever of success, failure or onDestroy comes first; compareAndSet lets only one
     * of them write a result, and once set every later frame is dropped.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Gets the set of values seen in each frame plus a timestamp, and the activity finishes on the
     * first non-null value it returns.
     */
    private final BarcodeReadConfirmation confirmation = new BarcodeReadConfirmation();
    private PreviewView preview;
    private Button torch;
    private BarcodeScanner scanner;
    /**
     * Assigned in the camera listener and may stay null if the activity closes first or binding
     * fails, which is why onDestroy checks it.
     */
    private ProcessCameraProvider provider;
    private ScannerCameraAssist cameraAssist;
    /**
     * Flipped only by the torch click listener on the main thread.
     */
    private boolean torchOn;
    private int frames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default, so leaving through back or Annulla reports a cancel with no
        // error extra.
        setResult(RESULT_CANCELED);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new PreviewView(this);
        // Mostra l'intero fotogramma della fotocamera senza ritagliarlo.
        preview.setScaleType(PreviewView.ScaleType.FIT_CENTER);
        // The preview and the overlay fill the root.
        root.addView(preview, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // Overlay drawing a red guide line at mid-height from 8% to 92% of the width, e.g. x 86.4
        // to 993.6 on a 1080 px view; it is purely visual, so accessibility skips it.
        View line =
                new View(this) {
                    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    @Override
                    protected void onDraw(Canvas canvas) {
                        paint.setColor(Color.rgb(255, 69, 69));
                        paint.setStrokeWidth(dp(2));
                        canvas.drawLine(
                                getWidth() * 0.08f,
                                getHeight() / 2f,
                                getWidth() * 0.92f,
                                getHeight() / 2f,
                                paint);
                    }
                };
        line.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        root.addView(line, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        TextView hint = new TextView(this);
        // The caller may pass its own text in the "instructions" extra; otherwise an Italian
        // default is shown.
        hint.setText(
                getIntent().getStringExtra("instructions") != null
                        ? getIntent().getStringExtra("instructions")
                        : "Inquadra il codice a barre");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        hint.setBackgroundColor(0x99000000);
        root.addView(hint, new FrameLayout.LayoutParams(MATCH_PARENT, dp(64), Gravity.TOP));

        Button cancel = new Button(this);
        cancel.setText("Annulla");
        cancel.setOnClickListener(v -> finish());
        FrameLayout.LayoutParams cancelParams =
                new FrameLayout.LayoutParams(dp(132), dp(56), Gravity.START | Gravity.BOTTOM);
        cancelParams.setMargins(dp(16), 0, dp(16), dp(16));
        root.addView(cancel, cancelParams);

        torch = new Button(this);
        torch.setText("Torcia");
        // Stays hidden until the bound camera reports a flash unit.
        torch.setVisibility(View.GONE);
        FrameLayout.LayoutParams torchParams =
                new FrameLayout.LayoutParams(dp(132), dp(56), Gravity.END | Gravity.BOTTOM);
        torchParams.setMargins(dp(16), 0, dp(16), dp(16));
        root.addView(torch, torchParams);
        // Pads the root by the system bar insets so the banner and buttons never sit under the
        // bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(
                root,
                (view, windowInsets) -> {
                    Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                    return windowInsets;
                });
        setContentView(root);

        ListenableFuture<ProcessCameraProvider> request =
                ProcessCameraProvider.getInstance(this);
        // Runs on the main thread once the provider is ready; by then the activity may be closing,
        // and binding to a finished lifecycle is skipped.
        request.addListener(
                () -> {
                    if (isFinishing() || isDestroyed()) return;
                    try {
                        provider = request.get();
                        Preview previewUseCase =
                                new Preview.Builder().build();
                        previewUseCase.setSurfaceProvider(preview.getSurfaceProvider());
                        // The same pdf417 extra picks both the analysis resolution and the scanner
                        // options.
                        boolean pdf417 =
                                getIntent().getBooleanExtra("pdf417", false);
                        // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so each
                        // analysis sees the newest frame instead of a growing queue.
                        ImageAnalysis analysis =
                                new ImageAnalysis.Builder()
                                        .setResolutionSelector(
                                                ScannerCameraAssist.resolution(pdf417))
                                        .setBackpressureStrategy(
                                                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                        .build();
                        Camera camera;
                        // If the pdf417 resolution cannot be combined with the preview, binding
                        // throws IllegalArgumentException; everything is unbound and rebuilt with
                        // resolution(false), and a second failure reaches the outer catch.
                        try {
                            camera =
                                    provider.bindToLifecycle(
                                            this,
                                            CameraSelector.DEFAULT_BACK_CAMERA,
                                            previewUseCase,
                                            analysis);
                        } catch (IllegalArgumentException unsupportedCombination) {
                            // Ripiega sulla risoluzione standard se la combinazione non è supportata.
                            provider.unbindAll();
                            analysis =
                                    new ImageAnalysis.Builder()
                                            .setResolutionSelector(
                                                    ScannerCameraAssist.resolution(false))
                                            .setBackpressureStrategy(
                                                    ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                            .build();
                            camera =
                                    provider.bindToLifecycle(
                                            this,
                                            CameraSelector.DEFAULT_BACK_CAMERA,
                                            previewUseCase,
                                            analysis);
                        }
                        // The scanner is created before the analyzer is set, so analyze never runs
                        // with a null scanner.
                        cameraAssist = new ScannerCameraAssist(camera, preview, this);
                        scanner = BarcodeScanning.getClient(cameraAssist.options(pdf417));
                        analysis.setAnalyzer(executor, this::analyze);
                        if (camera.getCameraInfo().hasFlashUnit()) {
                            torch.setVisibility(View.VISIBLE);
                            // Effectively final copy for the click lambda, since camera is
                            // reassigned in the fallback path.
                            Camera boundCamera = camera;
                            torch.setOnClickListener(
                                    v -> {
                                        torchOn = !torchOn;
                                        boundCamera.getCameraControl().enableTorch(torchOn);
                                        torch.setText(torchOn ? "Spegni torcia" : "Torcia");
                                    });
                        }
                    } catch (Exception error) {
                        // Any failure getting the provider or binding ends the screen with an
                        // error extra.
                        fail("Impossibile aprire la fotocamera.", error);
                    }
                },
                ContextCompat.getMainExecutor(this));
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void analyze(ImageProxy proxy) {
        if (finished.get() || proxy.getImage() == null) {
            proxy.close();
            return;
        }
        InputImage image =
                InputImage.fromMediaImage(
                        proxy.getImage(), proxy.getImageInfo().getRotationDegrees());
        frames++;
        // Logs frame 1 and then every 120th frame (120, 240, ...), keeping the log light.
        if (frames == 1 || frames % 120 == 0) {
            Log.d(
                    "FullFrameScanner",
                    "frames="
                            + frames
                            + " image="
                            + proxy.getWidth()
                            + "x"
                            + proxy.getHeight()
                            + " rotation="
                            + proxy.getImageInfo().getRotationDegrees());
        }
        try {
            // The success and failure listeners are scoped to the activity and run on the main
            // thread; the finished check there drops results that land after another frame or a
            // failure has ended the scan.
            scanner.process(image)
                    .addOnSuccessListener(
                            this,
                            barcodes -> {
                                if (finished.get()) return;
                                // Keyed by raw value, so two barcodes with the same value in one
                                // frame become one entry, the later one replacing the earlier but
                                // keeping its position; null or empty values are ignored.
                                LinkedHashMap<String, Barcode> visible =
                                        new LinkedHashMap<>();
                            for (Barcode barcode : barcodes) {
                                    if (barcode.getRawValue() != null
                                            && !barcode.getRawValue().isEmpty()) {
                                        visible.put(barcode.getRawValue(), barcode);
                                    }
                            }
                            // elapsedRealtime is a monotonic clock, so the confirmation timing is
                            // not upset by wall-clock changes.
                            String value =
                                    confirmation.accept(
                                            visible.keySet(),
                                            SystemClock.elapsedRealtime());
                            // compareAndSet ensures a concurrent failure or a later frame cannot
                            // overwrite a result already chosen.
                            if (value != null && finished.compareAndSet(false, true)) {
                                Barcode matched = visible.get(value);
                                // The format is sent as webFormat's code, so a format outside its
                                // table arrives as -1.
                                setResult(
                                        RESULT_OK,
                                        new Intent()
                                                .putExtra("barcode", value)
                                                .putExtra("format", webFormat(matched.getFormat())));
                                    finish();
                            }
                            })
                    .addOnFailureListener(
                            this,
                            error ->
                                    fail(
                                            "Il lettore non riesce ad analizzare la fotocamera. Riprova.",
                                            error))
                    .addOnCompleteListener(task -> proxy.close());
        } catch (Exception error) {
            // process threw before any listener was attached, so the frame is released here.
            proxy.close();
            fail("Impossibile analizzare il fotogramma.", error);
        }
    }

    /**
     * Builds options that let the scanner detect every format ML Kit supports.
     */
    static BarcodeScannerOptions scannerOptions() {
        return new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build();
    }

    /**
     * Converts dp to pixels with rounding: 16 dp at density 2.75 gives 44 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * May be called from any thread, so the result is set on the UI thread; if a value was already
     * returned, the error is logged but the result is left alone.
     */
    private void fail(String message, Exception error) {
        Log.e("FullFrameScanner", message, error);
        runOnUiThread(
                () -> {
                    if (finished.compareAndSet(false, true)) {
                        setResult(RESULT_CANCELED, new Intent().putExtra("error", message));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Marking finished first makes frames still in flight drop their results; shutdown lets a
        // running task end but accepts no new ones.
        finished.set(true);
        if (cameraAssist != null) cameraAssist.close();
        if (provider != null) provider.unbindAll();
        if (scanner != null) scanner.close();
        executor.shutdown();
        super.onDestroy();
    }

    // Converte il formato ML Kit nel codice di formato atteso dal livello web.
    private int webFormat(int format) {
        // Maps ML Kit format constants to the codes the web layer reads; every other format
        // returns -1.
        switch (format) {
            case Barcode.FORMAT_CODE_128:
                return 5;
            case Barcode.FORMAT_DATA_MATRIX:
                return 6;
            case Barcode.FORMAT_EAN_13:
                return 9;
            case Barcode.FORMAT_EAN_8:
                return 10;
            case Barcode.FORMAT_ITF:
                return 8;
            case Barcode.FORMAT_QR_CODE:
                return 0;
            case Barcode.FORMAT_UPC_A:
                return 14;
            case Barcode.FORMAT_UPC_E:
                return 15;
            case Barcode.FORMAT_PDF417:
                return 11;
            case Barcode.FORMAT_AZTEC:
                return 1;
            default:
                return -1;
        }
    }
}
