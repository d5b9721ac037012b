/*
 * Stand-in for CameraX (no camera device here): a plain view with its scale type, a surface
 * provider that draws nothing and a metering point factory in view coordinates.
 */
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private ScaleType scaleType = ScaleType.FILL_CENTER;

    public enum ScaleType {
        FILL_CENTER,
        FIT_CENTER
    }

    public PreviewView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {};
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return FocusMeteringAction.MeteringPoint::new;
    }

    public interface MeteringPointFactory {
        FocusMeteringAction.MeteringPoint createPoint(float x, float y);
    }
}
