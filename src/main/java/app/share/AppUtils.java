/*
 * Stateless static helpers for the app's share screens. They build a device-description string and
 * read the installed version name. They hide the soft keyboard for a view, and read two Boolean ad
 * flags from Firebase Remote Config. Each flag's key comes from a string resource, so changing the
 * resource value changes which remote key is read.
 */
package app.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelin.nocontactwhatappmessage.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public abstract class AppUtils {

    public static String getDeviceInfo() {

        // Each null Build field becomes an empty string, so no literal "null" appears. The result
        // is a block of lines: manufacturer, model, brand and OS release, in that order, after a
        // "Device info:" header.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        String os = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

        return "\nDevice info:\n" + manufacturer + "\n" + model + "\n" + brand + "\n" + os;

    }

    public static String getAppVersion(Context context) {

        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void hideKeyboard(Context context, View view) {

        // Any failure, such as a null view, is swallowed, so the call is simply a no-op.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }


    public static Boolean shouldShowAds(Context context) {
        // Firebase's getBoolean yields false when the key has neither a fetched nor a default
        // value, so ads stay off until configured.
        return FirebaseRemoteConfig.getInstance().getBoolean(context.getString(R.string.should_show_ads_android_v_6_1_0));
    }

    public static Boolean shouldShowInterstitialAds(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean(context.getString(R.string.should_show_interstitial_ads_android_v_6_1_0));
    }
}
