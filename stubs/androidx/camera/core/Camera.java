/*
 * Stand-in for CameraX (no camera device here): a back camera with a flash that sees the picture
 * file named by the system property camera.scene, or a plain grey scene without it. A file that
 * cannot be read makes the camera fail to open. Its control keeps the last torch and focus request.
 */
package androidx.camera.core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class Camera {

    final int width;
    final int height;
    /** The scene's luminance, a byte a pixel, row after row. */
    final byte[] luminance;
    private final CameraControl control = new CameraControl();

    public Camera(String scenePath) {
        BufferedImage picture = null;
        if (scenePath != null) {
            try {
                picture = ImageIO.read(new File(scenePath));
            } catch (IOException unreadable) {
                picture = null;
            }
            if (picture == null) throw new IllegalStateException("Cannot open camera: " + scenePath);
        }
        width = picture == null ? 640 : picture.getWidth();
        height = picture == null ? 480 : picture.getHeight();
        luminance = new byte[width * height];
        Arrays.fill(luminance, (byte) 128);
        for (int y = 0; picture != null && y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                luminance[y * width + x] =
                        (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff)
                                        + 114 * (rgb & 0xff)) / 1000);
            }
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
