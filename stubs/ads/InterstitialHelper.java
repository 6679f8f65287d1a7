package ads;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the app's interstitial ad layer (the ad SDK is not served here): there is never an
 * ad to show, so the action after the ad runs at once.
 */
public final class InterstitialHelper {

    public void load(Activity activity) {
    }

    public void showThen(Activity activity, Function0<Unit> action) {
        action.invoke();
    }

    public void release() {
    }
}
