/*
 * Vetoes WebView page loads that PaymentNavigation blocks, treating the page as native only when
 * the WebView user agent carries the app marker.
 */
package it.tellebex.dev;

import android.net.Uri;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "ExistingSubscription")
public class ExistingSubscriptionPlugin extends Plugin {

    @Override
    public Boolean shouldOverrideLoad(Uri url) {
        // With no bridge or WebView the agent is empty, so the page is judged non-native and the
        // stricter blocking applies.
        String userAgent =
                getBridge() != null && getBridge().getWebView() != null
                        ? getBridge().getWebView().getSettings().getUserAgentString()
                        : "";
        boolean nativeContext = userAgent.contains("GestionaleAndroidDirect/1");
        return PaymentNavigation.blocked(url.toString(), nativeContext) ? Boolean.TRUE : null;
    }
}
