/*
 * Host stand-in for a WebView with algorithmic darkening, which API 35 reports but Robolectric's
 * WebView, without androidx.webkit glue, lacks.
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
