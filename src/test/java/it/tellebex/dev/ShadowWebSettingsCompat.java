/*
 * Host stand-in for a WebView that supports algorithmic darkening: API 35 says it does, but
 * Robolectric's WebView has no androidx.webkit glue, so the real setter would throw.
 */
package it.tellebex.dev;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {

    static Boolean algorithmicDarkeningAllowed;

    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        algorithmicDarkeningAllowed = allow;
    }
}
