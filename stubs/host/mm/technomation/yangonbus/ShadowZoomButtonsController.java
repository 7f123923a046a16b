// Stand-in for the phone's zoom buttons under Robolectric, the app's host here: Robolectric's own
// shadow skips the constructor, so MapView's calls end in a NullPointerException. These do nothing.
package mm.technomation.yangonbus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
    @Implementation
    protected void __constructor__(View ownerView) {
    }

    @Implementation
    protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }

    @Implementation
    protected boolean isVisible() {
        return false;
    }

    @Implementation
    protected boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
