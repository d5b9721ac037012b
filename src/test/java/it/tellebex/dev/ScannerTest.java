/*
 * Runs FullFrameScannerActivity under Robolectric against the stub camera, whose scene is a PNG
 * named by the camera.scene property. scene draws a real barcode with ZXing into that file. screen
 * runs the main looper until the activity finishes or a time limit passes, and its result is then
 * read or fed back to MainActivity. camera.scene is a JVM-wide property, so each test sets or
 * clears it before opening a screen.
 */
package it.tellebex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Points the stand-in camera at a picture of the code. */
    private void scene(String text, BarcodeFormat format) throws Exception {
        // The picture takes the matrix's own width and height, which can differ from the requested
        // 400x300.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 400, 300);
        int width = code.getWidth();
        BufferedImage picture = new BufferedImage(width, code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * code.getHeight(); i++) {
            // The index walks the pixels row by row, with x = i % width and y = i / width. Set
            // modules become black and the rest white, which the stub camera's luminance formula
            // turns into 0 and 255.
            picture.setRGB(i % width, i / width, code.get(i % width, i / width) ? 0 : 0xffffff);
        }
        File file = folder.newFile();
        ImageIO.write(picture, "png", file);
        // The stub Camera reads this path when it is created. A file it cannot read makes the
        // camera fail to open.
        System.setProperty("camera.scene", file.getPath());
    }

    /** Runs the screen until it finishes or the time is over. */
    private static Activity screen(Intent intent, long millis) throws Exception {
        Activity screen = Robolectric.buildActivity(FullFrameScannerActivity.class, intent).setup().get();
        // The loop stops early once the screen finishes. Otherwise it returns the still-open
        // activity when the time runs out, which screenControls relies on with its short limits.
        for (long end = System.currentTimeMillis() + millis;
                !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    private static Intent scan(boolean pdf417) {
        // Builds the intent the plugin would send, carrying only the pdf417 flag.
        return new Intent().setClassName("it.tellebex.dev", FullFrameScannerActivity.class.getName())
                .putExtra("pdf417", pdf417);
    }

    private static IntentForResult opened(MainActivity app) {
        // Idles the main looper until MainActivity has started the scanner for a result, because
        // the plugin starts it only after the bridge message is handled. This loop has no time
        // limit.
        IntentForResult opened;
        do shadowOf(Looper.getMainLooper()).idle();
        while ((opened = shadowOf(app).getNextStartedActivityForResult()) == null);
        return opened;
    }

    @Test
    public void pageScanResolvesWithTheBarcode() throws Exception {
        scene("TELLEBEX-42", BarcodeFormat.QR_CODE);
        // With CAMERA already granted, scan opens the screen directly instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        MainActivity app = Page.launch().get();
        String id = Page.post(app, "FullFrameBarcodeScanner", "scan", new JSONObject().put("instructions", "Codice"));
        Intent intent = opened(app).intent;
        assertEquals("Codice", intent.getStringExtra("instructions"));
        Activity screen = screen(intent, 10_000);
        // receiveResult hands the finished screen's code and intent to MainActivity, which routes
        // them to the plugin's scanResult.
        shadowOf(app).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject scanned = Page.answer(app, id).getJSONObject("data");
        assertEquals("TELLEBEX-42", scanned.getString("barcode"));
        // The format is the screen's own code, expected to be 0 for this QR code.
        assertEquals(0, scanned.getInt("format"));

        id = Page.post(app, "FullFrameBarcodeScanner", "scan", new JSONObject());
        // A cancelled result with no intent takes the CANCELLED path. Next, result code 0 with an
        // "error" extra rejects with that extra as the message.
        shadowOf(app).receiveResult(opened(app).intent, Activity.RESULT_CANCELED, null);
        assertEquals("CANCELLED", Page.answer(app, id).getJSONObject("error").getString("code"));
        id = Page.post(app, "FullFrameBarcodeScanner", "scan", new JSONObject());
        shadowOf(app).receiveResult(opened(app).intent, 0, new Intent().putExtra("error", "Guasto"));
        assertEquals("Guasto", Page.answer(app, id).getJSONObject("error").getString("message"));
    }

    @Test
    public void screenReadsEan13AndPdf417() throws Exception {
        scene("4006381333931", BarcodeFormat.EAN_13);
        Intent result = shadowOf(screen(scan(false), 10_000)).getResultIntent();
        assertEquals("4006381333931", result.getStringExtra("barcode"));
        // The expected codes are 9 for EAN-13 and 11 for PDF417. The PDF417 read runs in pdf417
        // mode, which limits the scanner to that format and asks for the larger analysis
        // resolution.
        assertEquals(9, result.getIntExtra("format", -1));
        scene("PATENTE 12345", BarcodeFormat.PDF_417);
        result = shadowOf(screen(scan(true), 10_000)).getResultIntent();
        assertEquals("PATENTE 12345", result.getStringExtra("barcode"));
        assertEquals(11, result.getIntExtra("format", -1));
    }

    @Test
    public void unreadablePictureIsACameraThatCannotOpen() throws Exception {
        // ImageIO cannot read an empty file, so the stub camera throws. The screen must then
        // finish with RESULT_CANCELED and its error text.
        System.setProperty("camera.scene", folder.newFile().getPath());
        Activity screen = screen(scan(false), 10_000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("Impossibile aprire la fotocamera.", shadowOf(screen).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void screenControls() throws Exception {
        // Without the property, the stub shows a plain grey scene, so nothing is ever read and the
        // screen stays open for the control checks.
        System.clearProperty("camera.scene");
        assertEquals("Inquadra il codice a barre", text(root(screen(scan(false), 100)), 2));
        Activity screen = screen(scan(false).putExtra("instructions", "Inquadra la patente"), 200);
        ViewGroup root = root(screen);
        assertEquals("Inquadra la patente", text(root, 2));
        // The stub camera's control records the last torch and focus request, so both can be read
        // back here.
        Camera.CameraControl control = ProcessCameraProvider.getInstance(screen).get().camera.getCameraControl();
        // Child 0 is the preview, 2 the instructions text, 3 the close control and 4 the torch
        // button, whose label follows the torch state.
        assertTrue(root.getChildAt(4).isShown());
        assertTrue(root.getChildAt(4).performClick() && control.torch);
        assertEquals("Spegni torcia", text(root, 4));
        // The second click switches the torch off. performClick is true but torch is false, so the
        // conjunction is false.
        assertFalse(root.getChildAt(4).performClick() && control.torch);
        assertEquals("Torcia", text(root, 4));
        // A down and an up at the same point 50 ms apart make a single tap, which sends a focus
        // request at that point. The test expects x 120 and y 80 back unchanged.
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 120, 80, 0));
        assertEquals(120f, control.focus.point.x, 0f);
        assertEquals(80f, control.focus.point.y, 0f);
        // Closing finishes with RESULT_CANCELED and no intent, which the plugin turns into
        // CANCELLED.
        root.getChildAt(3).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }

    private static ViewGroup root(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(ViewGroup root, int child) {
        return ((TextView) root.getChildAt(child)).getText().toString();
    }
}
