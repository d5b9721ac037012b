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
        MainActivity app = Page.launch();
        JSONObject answer = Page.call(app, "TouchFeedback", "perform", new JSONObject());
        assertTrue(answer.getBoolean("success"));
        assertEquals(
                HapticFeedbackConstants.VIRTUAL_KEY,
                shadowOf(app.getBridge().getWebView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void orderFilesAreWrittenAndSharedThroughTheProvider() throws Exception {
        MainActivity app = Page.launch();
        for (String name : new String[] {"ordine-1.pdf", "ordine-2.csv"}) {
            byte[] bytes = ("contenuto di " + name).getBytes();
            JSONObject answer =
                    Page.call(
                            app,
                            "OrderFiles",
                            "share",
                            new JSONObject()
                                    .put("fileName", name)
                                    .put("data", Base64.encodeToString(bytes, Base64.NO_WRAP)));
            File file = new File(app.getCacheDir(), "orders/" + name);
            assertEquals(new String(bytes), new String(Files.readAllBytes(file.toPath())));
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("it.tellebex.dev.fileprovider", uri.getAuthority());
            assertEquals(uri.toString(), answer.getJSONObject("data").getString("uri"));
        }
        JSONObject empty =
                Page.call(
                        app,
                        "OrderFiles",
                        "share",
                        new JSONObject().put("fileName", "vuoto.pdf").put("data", ""));
        assertFalse(empty.getBoolean("success"));
        assertFalse(new File(app.getCacheDir(), "orders/vuoto.pdf").exists());
    }

    @Test
    public void pushCallsAreAnsweredAsUnavailable() throws Exception {
        MainActivity app = Page.launch();
        JSONObject answer = Page.call(app, "PushNotifications", "register", new JSONObject());
        assertFalse(answer.getBoolean("success"));
        assertEquals("UNAVAILABLE", answer.getJSONObject("error").getString("code"));
    }
}
