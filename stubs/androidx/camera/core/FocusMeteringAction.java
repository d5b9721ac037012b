/*
 * CameraX stand-in: a focus and metering request at one point, in view coordinates.
 */
package androidx.camera.core;

import android.graphics.PointF;

public final class FocusMeteringAction {

    public final PointF point;

    private FocusMeteringAction(PointF point) {
        this.point = point;
    }

    public static final class Builder {
        private final PointF point;

        public Builder(PointF point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
