/*
 * CameraX stand-in: a back camera with a flash that sees the picture file named by the system
 * property camera.scene, or a plain grey scene without it. A file that cannot be read makes the
 * camera fail to open. Its control keeps the last torch and focus request.
 */
package androidx.camera.core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class Camera {

    final int width;
    final int height;
    /** The scene's luminance, a byte a pixel, row after row. */
    final byte[] luminance;
    private final CameraControl control = new CameraControl();

    public Camera(String scenePath) {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        if (scenePath != null) {
            try {
                picture = ImageIO.read(new File(scenePath));
            } catch (IOException unreadable) {
                picture = null;
            }
            if (picture == null) throw new IllegalStateException("Cannot open camera " + scenePath);
        }
        width = picture.getWidth();
        height = picture.getHeight();
        luminance = new byte[width * height];
        for (int i = 0; i < luminance.length; i++) {
            int rgb = scenePath == null ? 0x808080 : picture.getRGB(i % width, i / width);
            luminance[i] =
                    (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff))
                            / 1000);
        }
    }

    public CameraInfo getCameraInfo() {
        return () -> true;
    }

    public CameraControl getCameraControl() {
        return control;
    }

    public interface CameraInfo {
        boolean hasFlashUnit();
    }

    public static final class CameraControl {
        public volatile boolean torch;
        public volatile FocusMeteringAction focus;

        public void enableTorch(boolean torch) {
            this.torch = torch;
        }

        public void startFocusAndMetering(FocusMeteringAction action) {
            focus = action;
        }
    }
}
