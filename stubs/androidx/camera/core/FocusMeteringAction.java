/*
 * CameraX stand-in: a focus and metering request at one point.
 */
package androidx.camera.core;

public final class FocusMeteringAction {

    public final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static final class MeteringPoint {
        public final float x;
        public final float y;

        public MeteringPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
