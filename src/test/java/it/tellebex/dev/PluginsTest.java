/*
 * Calls three plugins through the bridge with Page, as the web page would, and checks what each
 * one leaves behind. These are the WebView's last haptic constant, the file under the cache with
 * the chooser intent and its content URI, and the UNAVAILABLE error code from the push plugin.
 */
package it.tellebex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.HapticFeedbackConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    @Test
    public void touchFeedbackVibratesTheWebView() throws Exception {
        MainActivity app = Page.launch().get();
        // Page.call returns the bridge's answer, and success true means perform resolved the call.
        assertTrue(Page.call(app, "TouchFeedback", "perform", new JSONObject()).getBoolean("success"));
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY,
                shadowOf(app.getBridge().getWebView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void orderFilesAreWrittenAndSharedThroughTheProvider() throws Exception {
        MainActivity app = Page.launch().get();
        String name = "ordine-1.pdf";
        // The payload is the Base64 of the file's own name, so reading the file back should give
        // the name.
        String data = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
        JSONObject answer = Page.call(app, "OrderFiles", "share",
                new JSONObject().put("fileName", name).put("data", data));
        File file = new File(app.getCacheDir(), "orders/" + name);
        assertEquals(name, new String(Files.readAllBytes(file.toPath())));
        // The started activity is the chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI ties the authority to the package name plus ".fileprovider" and maps
        // the cache's orders folder to the path segment orders.
        assertEquals("content://it.tellebex.dev.fileprovider/orders/" + name, uri.toString());
        assertEquals(uri.toString(), answer.getJSONObject("data").getString("uri"));
        // Empty data is rejected before any write, so no file for vuoto.pdf may exist afterwards.
        JSONObject empty = Page.call(app, "OrderFiles", "share",
                new JSONObject().put("fileName", "vuoto.pdf").put("data", ""));
        assertFalse(empty.getBoolean("success"));
        assertFalse(new File(app.getCacheDir(), "orders/vuoto.pdf").exists());
    }

    @Test
    public void pushCallsAreAnsweredAsUnavailable() throws Exception {
        JSONObject answer = Page.call(Page.launch().get(), "PushNotifications", "register", new JSONObject());
        // call.unavailable answers the page with the error code UNAVAILABLE.
        assertEquals("UNAVAILABLE", answer.getJSONObject("error").getString("code"));
    }
}
