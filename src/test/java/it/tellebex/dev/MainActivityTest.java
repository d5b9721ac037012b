/*
 * Launches MainActivity under Robolectric and checks what it sets up: plugins bound to the names
 * the page uses, algorithmic darkening switched off, system bar colours and icon contrast for
 * light and night mode, text zoom taken from the font scale, and the veto on payment URLs.
 * Navigation is tested by calling the bridge's WebViewClient the way the WebView would.
 */
package it.tellebex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;
import android.webkit.WebView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThePluginsRegistered() {
        // Resetting the shadow's static field to null ensures that the false checked at the end
        // was set by this launch and not left over from another test.
        ShadowWebSettingsCompat.algorithmicDarkeningAllowed = null;
        Bridge bridge = Page.launch().get().getBridge();
        assertTrue(bridge.getWebView().isAttachedToWindow());
        // PushNotifications must resolve to the plugin that answers as unavailable, not to a real
        // push plugin.
        Map.of("ExistingSubscription", ExistingSubscriptionPlugin.class,
                "TouchFeedback", TouchFeedbackPlugin.class,
                "FullFrameBarcodeScanner", FullFrameBarcodeScannerPlugin.class,
                "OrderFiles", OrderFilesPlugin.class,
                "PushNotifications", UnavailablePushNotificationsPlugin.class)
                .forEach((name, type) -> assertEquals(type, bridge.getPlugin(name).getInstance().getClass()));
        assertEquals(false, ShadowWebSettingsCompat.algorithmicDarkeningAllowed);
    }

    @Test
    public void systemBarsFollowTheTheme() {
        ActivityController<MainActivity> controller = Page.launch();
        // In light mode, both bars are 0xFFF5F5F5 with light appearance, meaning dark icons. After
        // the night change, both are 0xFF121212 with light appearance off.
        assertBars(controller.get(), 0xFFF5F5F5, true);
        Configuration night = new Configuration(controller.get().getResources().getConfiguration());
        // The copy keeps every other setting of the current configuration, so the night flag is
        // the only difference.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(night);
        assertBars(controller.get(), 0xFF121212, false);
    }

    private static void assertBars(MainActivity app, int colour, boolean light) {
        Window window = app.getWindow();
        assertEquals(colour, window.getStatusBarColor());
        assertEquals(colour, window.getNavigationBarColor());
        // Contrast enforcement must be off on both bars, or the system could draw its own scrim
        // over the chosen colour.
        assertFalse(window.isStatusBarContrastEnforced() || window.isNavigationBarContrastEnforced());
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(window, window.getDecorView());
        assertEquals(light, bars.isAppearanceLightStatusBars());
        assertEquals(light, bars.isAppearanceLightNavigationBars());
    }

    @Test
    public void webTextFollowsTheFontScale() {
        RuntimeEnvironment.setFontScale(1.3f);
        // A font scale of 1.3 becomes a text zoom of 130, since text zoom is a percentage.
        assertEquals(130, Page.launch().get().getBridge().getWebView().getSettings().getTextZoom());
    }

    @Test
    public void paymentNavigationIsVetoed() {
        MainActivity app = Page.launch().get();
        String stripe = "https://checkout.stripe.com/c/pay/cs_test_1";
        // A true return means the WebView does not load the URL. No activity is started either, so
        // the Stripe page is neither shown in the app nor opened outside it.
        assertTrue(navigate(app, stripe));
        assertNull(shadowOf(app).getNextStartedActivity());
        // An allowed website page is handed to another app through an ACTION_VIEW intent.
        navigate(app, "https://retail-suite.example/privacy-policy/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        WebView webView = app.getBridge().getWebView();
        // With " GestionaleAndroidDirect/1" appended to the user agent, the same Stripe URL is no
        // longer held back, and an activity is started with the URL as its data.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " GestionaleAndroidDirect/1");
        navigate(app, stripe);
        assertEquals(stripe, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Uses the String overload of shouldOverrideUrlLoading, which is deprecated, so no
     * WebResourceRequest has to be built.
     */
    @SuppressWarnings("deprecation")
    private static boolean navigate(MainActivity app, String url) {
        Bridge bridge = app.getBridge();
        return bridge.getWebViewClient().shouldOverrideUrlLoading(bridge.getWebView(), url);
    }
}
