/*
 * CameraX stand-in: the stand-in camera is always a back camera.
 */
package androidx.camera.core;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
}
