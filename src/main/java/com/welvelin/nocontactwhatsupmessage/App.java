/*
 * Sets up process-wide state when the application starts. Multidex is installed before onCreate
 * runs. onCreate then stores the application context in a static field and initializes Prefs and
 * Firebase. It configures Remote Config with a one-hour fetch interval and XML defaults, starts an
 * asynchronous fetch-and-activate, and applies the saved theme as the default night mode. Other
 * code reads the context through getAppContext or Companion.requireContext, which only return it
 * once onCreate has assigned it.
 */
package com.welvelin.nocontactwhatsupmessage;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.welvelin.nocontactwhatappmessage.R;
import com.welvelin.nocontactwhatsupmessage.storage.Prefs;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.jvm.internal.Intrinsics;

public final class App extends MultiDexApplication {
    private static Context appContext;

    public static final Companion Companion = new Companion();

    /**
     * Application context.
     *
     * @return application context.
     */
    public static final Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so that secondary dex files are loaded
        // before code in onCreate needs their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // Prefs must be initialized here, before the Prefs.Companion.getAppTheme read further
        // down.
        Prefs.Companion.init(this);
        appContext = getApplicationContext();
        FirebaseApp.initializeApp(this);

        // init Firebase Remote Config
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // 60 * 60 gives 3600 seconds, so fetches within an hour of the last one are served from
        // the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60) // one hour
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // These XML defaults are the values in effect until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // fetch remote values
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(App::logFetchResult);
        // Intrinsics.areEqual tolerates null. A null or unrecognized saved value matches none of
        // the three resource strings, so the default night mode is left as it was.
        String savedTheme = Prefs.Companion.getAppTheme();
        if (Intrinsics.areEqual(savedTheme, getString(R.string.PREFS_THEME_SYSTEM_VALUE))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (Intrinsics.areEqual(savedTheme, getString(R.string.PREFS_THEME_LIGHT_VALUE))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (Intrinsics.areEqual(savedTheme, getString(R.string.PREFS_THEME_DARK_VALUE))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * Completion listener for fetchAndActivate. The parameter check rejects a null task.
     */
    private static final void logFetchResult(Task task) {
        Intrinsics.checkNotNullParameter(task, "it");
        boolean successful = task.isSuccessful();
        String message = "onCreate: fetchAndActivate " + successful;

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Intrinsics.checkNotNull throws a NullPointerException if this is called before onCreate
         * has stored the context.
         */
        public final Context requireContext() {
            Context context = App.getAppContext();
            Intrinsics.checkNotNull(context);
            return context;
        }
    }
}
