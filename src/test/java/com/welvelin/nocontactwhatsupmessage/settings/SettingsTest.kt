/*
 * Robolectric tests for the settings screen, where SettingsActivity hosts SettingsFragment in
 * settingsContainer and each preference is found by its string-resource key through pref().
 * Changes are stored in Hawk, so assertions check storage, read directly or through Prefs, as well
 * as what the preference displays. The last two tests cover the how-to screen opened from a
 * preference and the standalone upcoming-features screen.
 */
package com.welvelin.nocontactwhatsupmessage.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.orhanobut.hawk.Hawk
import com.welvelin.nocontactwhatappmessage.R
import com.welvelin.nocontactwhatsupmessage.comingfeatures.UpcomingFeaturesActivity
import com.welvelin.nocontactwhatsupmessage.storage.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val fragment = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment

    /**
     * The generic parameter chooses the preference type, and the !! fails the test at once if the
     * key is not on the screen.
     */
    private fun <T : Preference> pref(key: Int): T = fragment.findPreference(activity.getString(key))!!

    @Test
    fun choosingTheDarkThemeStoresItShowsItAndSetsNightMode() {
        val theme = pref<ListPreference>(R.string.PREFS_THEME_KEY)
        assertEquals(activity.getString(R.string.prefs_theme_summary, "System default"), theme.summary)
        // callChangeListener runs the change listener without opening the list dialog, and true
        // means the new value was accepted.
        assertTrue(theme.callChangeListener(activity.getString(R.string.PREFS_THEME_DARK_VALUE)))
        assertEquals(activity.getString(R.string.PREFS_THEME_DARK_VALUE), Prefs.getAppTheme())
        assertEquals(activity.getString(R.string.prefs_theme_summary, "Dark"), theme.summary)
        // Choosing dark sets the process-wide night mode through AppCompatDelegate, not just this
        // activity's.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun clipboardOptionIsOutOfItsCategoryAndSendKeyChangeIsStored() {
        val general = pref<PreferenceCategory>(R.string.PREFS_KEY_general_preferences)
        // The general category exists but is empty, and the clipboard prompt option is absent from
        // the screen.
        assertEquals(0, general.preferenceCount)
        assertNull(fragment.findPreference(activity.getString(R.string.PREFS_KEY_ask_to_send_on_clipboard)))

        val sendKey = pref<CheckBoxPreference>(R.string.PREFS_KEY_use_send_key)
        assertTrue(sendKey.isChecked)
        // The send-key option starts checked. One click stores false under the key MainActivity
        // reads when it is created.
        sendKey.performClick()
        assertEquals(false, Hawk.get(activity.getString(R.string.PREFS_KEY_use_send_key), true))
        assertEquals("v6.1.0", pref<Preference>(R.string.PREFS_KEY_version).summary)
    }

    @Test
    fun contactDeveloperOffersEveryMailAppWithVersionAndDeviceInfo() {
        val pm = shadowOf(activity.packageManager)
        // Registers two mailto SENDTO handlers, so the chooser has more than one mail app to
        // offer.
        for (pkg in listOf("com.mail.one", "com.mail.two")) {
            val component = ComponentName(pkg, "$pkg.Compose")
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        }
        pref<Preference>(R.string.PREFS_KEY_contact_developer).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The first mail app becomes the chooser's main intent and the others go into
        // EXTRA_INITIAL_INTENTS, each intent targeted at its own package.
        val main = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.mail.one", main.`package`)
        val others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!
        assertEquals(listOf("com.mail.two"), others.map { (it as Intent).`package` })
        val text = main.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("App Version: v6.1.0") && text.contains("Device info:"))
    }

    @Test
    fun howToOpensItsScreenWithUp() {
        pref<Preference>(R.string.PREFS_KEY_how_to_use).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HowToActivity::class.java.name, started.component!!.className)
        val howTo = Robolectric.buildActivity(HowToActivity::class.java, started).setup().get()
        assertEquals(howTo.binding.toolbar, howTo.findViewById(R.id.toolbar))
        // Up is enabled on the action bar built from the layout's toolbar.
        assertTrue(howTo.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    @Test
    fun upcomingFeaturesShowsItsSubtitleAndCloses() {
        val screen = Robolectric.buildActivity(UpcomingFeaturesActivity::class.java).setup().get()
        assertTrue(screen.binding.subtitle.text.toString().startsWith("Scheduled messages and message templates"))
        screen.binding.closeButton.performClick()
        assertTrue(screen.isFinishing)
    }
}
