/*
 * Capacitor host activity that registers the app's native plugins and keeps the system bars and
 * WebView text size in line with the device theme and font scale. Plugins are registered before
 * super.onCreate and super.load so the bridge picks them up. Bar colours are reapplied on resume
 * and on configuration change, and text zoom on resume.
 */
package it.tellebex.dev;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate.
        SplashScreen.installSplashScreen(this);
        registerPlugin(ExistingSubscriptionPlugin.class);
        registerPlugin(TouchFeedbackPlugin.class);
        registerPlugin(FullFrameBarcodeScannerPlugin.class);
        registerPlugin(OrderFilesPlugin.class);
        super.onCreate(savedInstanceState);
        // These helpers run after super.onCreate because they need the window and bridge; the
        // WebView ones simply return while the bridge is missing.
        applySystemBars();
        applyWebViewAppearance();
        applySystemTextScale();
    }

    @Override
    protected void load() {
        // Senza la configurazione Firebase si registra il plugin push non disponibile.
        int pushConfiguration =
                getResources().getIdentifier("google_app_id", "string", getPackageName());
        // getIdentifier returns 0 when the resource does not exist, so without that string the
        // fallback plugin is registered before the bridge loads.
        if (pushConfiguration == 0) {
            registerPlugin(UnavailablePushNotificationsPlugin.class);
        }
        super.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        applySystemBars();
        applySystemTextScale();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A switch between light and dark mode arrives here, so the bar icons are recoloured.
        applySystemBars();
    }

    private void applySystemBars() {
        boolean darkTheme =
                (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
        Window window = getWindow();
        int background = ContextCompat.getColor(this, R.color.system_bar_background);
        window.setStatusBarColor(background);
        window.setNavigationBarColor(background);
        // The contrast-enforcement setters exist from API 29; turning them off keeps the system
        // from drawing a scrim over the chosen flat colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        // Icone scure con il tema chiaro, chiare con il tema scuro.
        controller.setAppearanceLightStatusBars(!darkTheme);
        controller.setAppearanceLightNavigationBars(!darkTheme);
    }

    private void applySystemTextScale() {
        if (bridge == null || bridge.getWebView() == null) return;
        float androidAccessibilityScale = getResources().getConfiguration().fontScale;
        // Maps font scale to a percentage: 1.3 gives a text zoom of 130, 1.0 gives 100.
        int textZoom = Math.round(androidAccessibilityScale * 100f);
        bridge.getWebView().getSettings().setTextZoom(textZoom);
    }

    private void applyWebViewAppearance() {
        if (bridge == null || bridge.getWebView() == null) return;
        // Turns off automatic darkening of pages where the WebView supports it; this runs only in
        // onCreate.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                    bridge.getWebView().getSettings(), false);
        }
    }
}
