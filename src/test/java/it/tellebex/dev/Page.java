package it.tellebex.dev;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Launches the app and calls its plugins the way the web page does, through the bridge. */
final class Page {

    private static int calls;

    static MainActivity launch() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Posts the call and returns the answer that the bridge hands back to the page. */
    static JSONObject call(MainActivity app, String plugin, String method, JSONObject options)
            throws Exception {
        String callbackId = "test" + ++calls;
        WebView webView = app.getBridge().getWebView();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge"))
                .postMessage(
                        new JSONObject()
                                .put("type", "message")
                                .put("callbackId", callbackId)
                                .put("pluginId", plugin)
                                .put("methodName", method)
                                .put("options", options)
                                .toString());
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"callbackId\":\"" + callbackId + "\"")) {
                return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + plugin + "." + method);
    }
}
