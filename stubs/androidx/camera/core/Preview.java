/*
 * CameraX stand-in: a preview use case; nothing renders the scene.
 */
package androidx.camera.core;

public final class Preview extends UseCase {

    public interface SurfaceProvider {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {}

    public static final class Builder {

        public Preview build() {
            return new Preview();
        }
    }
}
