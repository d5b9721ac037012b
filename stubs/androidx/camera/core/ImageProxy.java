/*
 * CameraX stand-in: one frame of the camera's scene, whose image has a single plane holding the
 * luminance, at rotation 0. Closing it lets the next frame come.
 */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public final class ImageProxy {

    private final Camera camera;
    private final Runnable onClose;

    ImageProxy(Camera camera, Runnable onClose) {
        this.camera = camera;
        this.onClose = onClose;
    }

    public Image getImage() {
        Image.Plane luminance = new Image.Plane() {
            @Override
            public int getRowStride() {
                return camera.width;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(camera.luminance).asReadOnlyBuffer();
            }
        };
        return new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return camera.width;
            }

            @Override
            public int getHeight() {
                return camera.height;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                // Only the luminance plane is given, while a real YUV_420_888 image has three
                // planes, so reading planes[1] or planes[2] throws here.
                return new Plane[] {luminance};
            }

            @Override
            public void close() {}
        };
    }

    public ImageInfo getImageInfo() {
        return () -> 0;
    }

    public int getWidth() {
        return camera.width;
    }

    public int getHeight() {
        return camera.height;
    }

    public void close() {
        onClose.run();
    }

    public interface ImageInfo {
        int getRotationDegrees();
    }
}
