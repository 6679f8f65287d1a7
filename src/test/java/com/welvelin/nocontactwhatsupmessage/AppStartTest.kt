/*
 * Checks what App does on start under Robolectric, which creates it from the manifest. The app
 * context is set, the saved theme defaults to the system value, and the remote-config defaults
 * pick the API send method and turn the predefined flag on. It also stores a theme and runs
 * onCreate again to check that start applies the saved theme as the night mode.
 */
package com.welvelin.nocontactwhatsupmessage

import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welvelin.nocontactwhatappmessage.R
import com.orhanobut.hawk.Hawk
import com.welvelin.nocontactwhatsupmessage.storage.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startsFromTheManifestWithPreferencesAndRemoteConfigDefaults() {
        assertTrue(App.getAppContext() != null)
        assertEquals(app.getString(R.string.PREFS_THEME_SYSTEM_VALUE), Prefs.getAppTheme())
        assertEquals(app.getString(R.string.SEND_METHOD_API),
            FirebaseRemoteConfig.getInstance().getString(app.getString(R.string.SEND_METHOD)))
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean(app.getString(R.string.should_show_predefined_android_v_6_1_0)))
    }

    @Test
    fun savedThemeSetsTheNightModeOnStart() {
        Hawk.put(app.getString(R.string.PREFS_THEME_KEY), app.getString(R.string.PREFS_THEME_DARK_VALUE))
        // Calling onCreate by hand runs start-up again, so the dark value just saved is read and
        // applied.
        app.onCreate()
        assertEquals(app.getString(R.string.PREFS_THEME_DARK_VALUE), Prefs.getAppTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Light maps to MODE_NIGHT_NO, the opposite case.
        Hawk.put(app.getString(R.string.PREFS_THEME_KEY), app.getString(R.string.PREFS_THEME_LIGHT_VALUE))
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
