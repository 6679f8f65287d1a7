package rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.hawk.Hawk;
import com.welvelin.nocontactwhatappmessage.R;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app on its store page.
 */
public final class RateHelper {
    private static final String INSTALL_DATE_KEY = "RATE_INSTALL_DATE";
    private static final String LAUNCH_TIMES_KEY = "RATE_LAUNCH_TIMES";
    private static final String RATED_KEY = "RATE_DONE";

    private RateHelper() {
    }

    /** Rate now opens the store page and ends the asking; Later starts the counts again. */
    public static void showRateDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    Hawk.put(RATED_KEY, true);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) -> {
                    Hawk.put(INSTALL_DATE_KEY, System.currentTimeMillis());
                    Hawk.put(LAUNCH_TIMES_KEY, 0);
                })
                .show();
    }

    /**
     * Counts this launch, and shows the dialog once at least installDays days have passed since the
     * first launch and the app was launched at least launchTimes times, unless the user rated.
     */
    public static void showRateIfNeeded(Activity activity, int installDays, int launchTimes) {
        long now = System.currentTimeMillis();
        long installDate = Hawk.get(INSTALL_DATE_KEY, now);
        int launches = Hawk.get(LAUNCH_TIMES_KEY, 0) + 1;
        Hawk.put(INSTALL_DATE_KEY, installDate);
        Hawk.put(LAUNCH_TIMES_KEY, launches);
        if (!Hawk.get(RATED_KEY, false) && launches >= launchTimes
                && now - installDate >= TimeUnit.DAYS.toMillis(installDays)) {
            showRateDialog(activity);
        }
    }
}
