/*
 * Stands in for PushNotifications in a build without Firebase configuration, so that the page's
 * push calls are answered as unavailable instead of finding no plugin.
 */
package it.tellebex.dev;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "PushNotifications")
public class UnavailablePushNotificationsPlugin extends Plugin {

    private static final String UNAVAILABLE = "Notifiche push non disponibili in questa versione.";

    @PluginMethod
    public void register(PluginCall call) {
        call.unavailable(UNAVAILABLE);
    }

    @Override
    @PluginMethod
    public void checkPermissions(PluginCall call) {
        call.unavailable(UNAVAILABLE);
    }

    @Override
    @PluginMethod
    public void requestPermissions(PluginCall call) {
        call.unavailable(UNAVAILABLE);
    }
}
