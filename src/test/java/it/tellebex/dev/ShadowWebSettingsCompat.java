/*
 * Host stand-in for a WebView that supports algorithmic darkening: the framework says API 35 has it,
 * but Robolectric's WebView has no androidx.webkit glue, so the real setter would throw. It keeps
 * the value set for each WebSettings.
 */
package it.tellebex.dev;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.WeakHashMap;

@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {

    static final Map<WebSettings, Boolean> algorithmicDarkening = new WeakHashMap<>();

    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        algorithmicDarkening.put(settings, allow);
    }
}
