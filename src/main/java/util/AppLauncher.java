package util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class AppLauncher {
    private AppLauncher() {
    }

    /**
     * The app's launch intent when it is installed, else its store page.
     */
    public static Intent createLaunchIntent(String packageName, PackageManager packageManager) {
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            return launchIntent;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
