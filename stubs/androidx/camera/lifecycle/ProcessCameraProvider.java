/*
 * CameraX stand-in: a ready provider whose bind opens the stand-in camera and starts the use cases
 * on it; the last camera bound stays readable.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    public volatile Camera camera;
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> ready = ResolvableFuture.create();
        ready.set(INSTANCE);
        return ready;
    }

    public Camera bindToLifecycle(
            LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // The owner and selector are ignored: each call opens a new camera on the scene named by
        // the camera.scene system property, and nothing follows the lifecycle.
        camera = new Camera(System.getProperty("camera.scene"));
        for (UseCase useCase : useCases) {
            useCase.bind(camera);
            bound.add(useCase);
        }
        return camera;
    }

    public void unbindAll() {
        for (UseCase useCase : bound) useCase.unbind();
        bound.clear();
    }
}
