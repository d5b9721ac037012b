/*
 * Gives the page haptic feedback: a virtual-key vibration performed on the bridge's WebView.
 */
package it.tellebex.dev;

import android.view.HapticFeedbackConstants;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "TouchFeedback")
public class TouchFeedbackPlugin extends Plugin {

    @PluginMethod
    public void perform(PluginCall call) {
        // The feedback runs on the main thread because performHapticFeedback is a view method. The
        // call resolves only after the feedback is performed there, so the page's promise settles
        // after the vibration request.
        getBridge()
                .executeOnMainThread(
                        () -> {
                            getBridge()
                                    .getWebView()
                                    .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            call.resolve();
                        });
    }
}
