/*
 * CameraX stand-in: a plain view with a surface provider that draws nothing and a metering point
 * factory in view coordinates; the scale type is accepted.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.PointF;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    public enum ScaleType {
        FIT_CENTER
    }

    public PreviewView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {}

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {};
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return PointF::new;
    }

    public interface MeteringPointFactory {
        PointF createPoint(float x, float y);
    }
}
