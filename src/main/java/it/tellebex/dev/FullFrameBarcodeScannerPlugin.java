/*
 * Handles the page's scan call: asks for the camera permission when needed, opens
 * FullFrameScannerActivity for a result and resolves with the barcode and its web format code.
 */
package it.tellebex.dev;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

/**
 * Registers the plugin under the name the page calls. It declares the camera permission under the
 * alias "camera", and both scan and its callback check that alias.
 */
@CapacitorPlugin(
        name = "FullFrameBarcodeScanner",
        permissions = @Permission(strings = {Manifest.permission.CAMERA}, alias = "camera"))
public class FullFrameBarcodeScannerPlugin extends Plugin {

    @PluginMethod
    public void scan(PluginCall call) {
        // Without a granted camera permission, the call is held and the system prompt is shown.
        // Capacitor then hands the same call to cameraPermission, so scan itself neither resolves
        // nor rejects here.
        if (getPermissionState("camera") != PermissionState.GRANTED) {
            requestPermissionForAlias("camera", call, "cameraPermission");
            return;
        }
        openScanner(call);
    }

    @PermissionCallback
    private void cameraPermission(PluginCall call) {
        // Checks the state again after the prompt because the user may have refused. A refusal
        // rejects the call and no screen opens.
        if (getPermissionState("camera") == PermissionState.GRANTED) {
            openScanner(call);
        } else {
            call.reject("Permesso della fotocamera negato.");
        }
    }

    private void openScanner(PluginCall call) {
        Intent intent = new Intent(getContext(), FullFrameScannerActivity.class);
        // When the page sends no instructions, the screen shows its default text, which the tests
        // expect to be "Inquadra il codice a barre".
        intent.putExtra("instructions", call.getString("instructions"));
        // The cast unboxes the Boolean. With the default false, a missing pdf417 option opens the
        // screen in the every-format mode.
        intent.putExtra("pdf417", (boolean) call.getBoolean("pdf417", false));
        // "scanResult" names the @ActivityCallback method that later receives this call together
        // with the screen's result.
        startActivityForResult(call, intent, "scanResult");
    }

    @ActivityCallback
    private void scanResult(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        // There are three outcomes. RESULT_OK with data resolves with the barcode and its format,
        // or -1 if the format extra is missing. Any other result carrying an "error" extra rejects
        // with that text. Everything else, such as closing the screen, rejects with code
        // CANCELLED.
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            JSObject scanned = new JSObject();
            scanned.put("barcode", data.getStringExtra("barcode"));
            scanned.put("format", data.getIntExtra("format", -1));
            call.resolve(scanned);
        } else if (data != null && data.getStringExtra("error") != null) {
            call.reject(data.getStringExtra("error"));
        } else {
            call.reject("Scansione annullata.", "CANCELLED");
        }
    }
}
