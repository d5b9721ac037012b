/*
 * Shares an order file from the page: writes the Base64 data to the cache's orders/ folder and
 * offers it to other apps through the app's FileProvider with a chooser.
 */
package it.tellebex.dev;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@CapacitorPlugin(name = "OrderFiles")
public class OrderFilesPlugin extends Plugin {

    @PluginMethod
    public void share(PluginCall call) {
        String fileName = call.getString("fileName");
        String data = call.getString("data");
        // A null or empty name or payload rejects before anything touches the cache, so an empty
        // payload leaves no file behind.
        if (fileName == null || fileName.isEmpty() || data == null || data.isEmpty()) {
            call.reject("Nome o contenuto del file mancante.");
            return;
        }
        try {
            // Decoded first, so data that is not Base64 writes nothing.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // The result of mkdirs is not checked, because it is false when the folder already
            // exists. If the folder is really missing, Files.write fails with an IOException,
            // which is caught below.
            File folder = new File(getContext().getCacheDir(), "orders");
            folder.mkdirs();
            // An existing file with the same name is truncated and overwritten, since Files.write
            // defaults to CREATE and TRUNCATE_EXISTING.
            File file = new File(folder, fileName);
            Files.write(file.toPath(), bytes);
            // The authority is the package name plus ".fileprovider" and must match the app's
            // declared provider. getUriForFile throws IllegalArgumentException for a file outside
            // the provider's paths, and that exception is caught below.
            Uri uri =
                    FileProvider.getUriForFile(
                            getContext(), getContext().getPackageName() + ".fileprovider", file);
            // The type falls back to application/pdf. The read grant lets the app chosen in the
            // chooser open the content URI.
            Intent send =
                    new Intent(Intent.ACTION_SEND)
                            .setType(call.getString("mimeType", "application/pdf"))
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The call resolves as soon as the chooser starts, not when sharing finishes, and
            // returns the content URI to the page.
            getActivity().startActivity(Intent.createChooser(send, "Condividi ordine"));
            JSObject shared = new JSObject();
            shared.put("uri", uri.toString());
            call.resolve(shared);
        } catch (IllegalArgumentException | IOException error) {
            call.reject("Impossibile condividere il file.", error);
        }
    }
}
