/*
 * Test helper that talks to MainActivity the way the page does. launch gives Robolectric's WebView
 * a current package and version, then builds the activity through setup. post builds a bridge
 * message and passes it to the JavaScript interface registered as "androidBridge". answer polls
 * until the WebView's last evaluated script mentions that callback id. The static counter keeps
 * callback ids distinct across all calls in one test JVM.
 */
package it.tellebex.dev;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Launches the app and calls its plugins the way the web page does, through the bridge. */
final class Page {

    private static int calls;

    static ActivityController<MainActivity> launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Returns the call's callback id. */
    static String post(MainActivity app, String plugin, String method, JSONObject options)
            throws Exception {
        String id = "call" + ++calls;
        // The message carries type, callbackId, pluginId, methodName and options, the fields a
        // page message gives MessageHandler.
        JSONObject message = new JSONObject().put("type", "message").put("callbackId", id);
        message.put("pluginId", plugin).put("methodName", method).put("options", options);
        Object bridge = shadowOf(app.getBridge().getWebView()).getJavascriptInterface("androidBridge");
        ((MessageHandler) bridge).postMessage(message.toString());
        return id;
    }

    /** Waits for the answer that the bridge hands back to the page. */
    static JSONObject answer(MainActivity app, String id) throws Exception {
        // Makes up to 1000 tries with a 10 ms sleep each, about ten seconds plus idle time, before
        // failing. Plugins can answer from other threads, so a single check after idling would not
        // be enough.
        for (int tries = 0; tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(app.getBridge().getWebView()).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"" + id + "\"")) {
                // The answer is the JSON argument of the evaluated script, taken from its first
                // '(' to its last ')'.
                return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + id);
    }

    static JSONObject call(MainActivity app, String plugin, String method, JSONObject options)
            throws Exception {
        return answer(app, post(app, plugin, method, options));
    }
}
