package ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the app's overlay ad layer (the ad SDK is not served here): there is never an ad,
 * so there is no overlay view.
 */
public final class OverlayHelper {

    public View createView(Activity activity) {
        return null;
    }

    public void clear() {
    }
}
