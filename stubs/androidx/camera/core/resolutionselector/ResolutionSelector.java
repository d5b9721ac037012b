/*
 * CameraX stand-in: accepted and not applied, the scene has its own size.
 */
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {

    public static final class Builder {

        public Builder setResolutionStrategy(ResolutionStrategy strategy) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}
