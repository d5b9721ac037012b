/*
 * CameraX stand-in: the base of the use cases that a provider binds.
 */
package androidx.camera.core;

public abstract class UseCase {

    public void bind(Camera camera) {}

    public void unbind() {}
}
