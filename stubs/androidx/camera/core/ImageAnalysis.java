/*
 * CameraX stand-in: hands the analyzer frames of the bound camera's scene on its executor, each
 * after the previous one is closed, until unbound. Resolution and strategy are not applied.
 */
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private volatile Camera camera;
    private Executor executor;
    private Analyzer analyzer;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        nextFrame();
    }

    @Override
    public void bind(Camera camera) {
        this.camera = camera;
        nextFrame();
    }

    @Override
    public void unbind() {
        camera = null;
    }

    private void nextFrame() {
        Camera scene = camera;
        if (scene == null || analyzer == null) return;
        executor.execute(
                () -> {
                    try {
                        // Each frame waits about 33 ms, and only closing it schedules the next; an
                        // interrupt ends the stream for good, whereas CameraX delivers at the
                        // camera's own rate.
                        Thread.sleep(33);
                    } catch (InterruptedException stopped) {
                        return;
                    }
                    analyzer.analyze(new ImageProxy(scene, this::nextFrame));
                });
    }

    public static final class Builder {

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
