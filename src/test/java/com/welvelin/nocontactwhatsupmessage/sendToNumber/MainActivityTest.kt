/*
 * Robolectric tests for MainActivity, where a country code, a national number and an optional
 * message are typed and sent to WhatsApp, with SMS as the fallback. Every test starts the activity
 * through launch(), which uses the app's launcher intent and idles the main looper so startup work
 * is done before assertions; that work includes reading the clipboard and showing the rate or gift
 * dialogs. setUp clears the history, while Hawk settings are written per test. Several tests
 * launch more than once, so state written by one start is seen by the next.
 */
package com.welvelin.nocontactwhatsupmessage.sendToNumber

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.orhanobut.hawk.Hawk
import com.welvelin.nocontactwhatappmessage.R
import com.welvelin.nocontactwhatsupmessage.chat.history.ChatHistoryActivity
import com.welvelin.nocontactwhatsupmessage.comingfeatures.UpcomingFeaturesActivity
import com.welvelin.nocontactwhatsupmessage.messages.MessagesActivity
import com.welvelin.nocontactwhatsupmessage.settings.SettingsActivity
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.installWhatsApp
import testsupport.startPicasso
import testsupport.storedMessages
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test, so each activity is built with image loading started and an
        // empty history.
        startPicasso()
        storedMessages(clear = true)
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Inputs and buttons all sit in the content layout inside the app bar.
     */
    private val MainActivity.content get() = binding.appBar.content

    /**
     * phoneNumberInput receives the country code and nameInput the national number, as the send
     * and clipboard tests confirm.
     */
    private fun MainActivity.type(code: String, number: String, message: String = "") {
        content.phoneNumberInput.setText(code)
        content.nameInput.setText(number)
        content.messageInput.setText(message)
    }

    /**
     * Idles first so posted starts reach the queue. Each call pops one intent, so repeated calls
     * walk through everything started, ending in null.
     */
    private fun MainActivity.started(): Intent? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun sendingToAValidNumberStoresItAndOpensTheChat() {
        installWhatsApp("com.whatsapp")
        val activity = launch()
        activity.type("1", "650 253 0000", "Hello there")
        activity.content.sendButton.performClick()
        // Code 1 and 650 253 0000 are joined into +16502530000, and the message is
        // percent-encoded, with the space becoming %20.
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000&text=Hello%20there"), activity.started()!!.data)
        waitFor { storedMessages().map { it.fullPhoneNumber } == listOf("+1 650-253-0000") }
    }

    @Test
    fun invalidOrEmptyNumbersAreRefused() {
        installWhatsApp("com.whatsapp")
        val activity = launch()
        // 123 after code 1 is too short to be valid. The empty case below still reaches
        // validation, because performClick calls the listener even on a disabled button.
        activity.type("1", "123")
        activity.content.sendButton.performClick()
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast())
        // Resetting the toast shadow means the second assertion can only pass on a new toast.
        ShadowToast.reset()
        activity.type("1", "")
        activity.content.sendButton.performClick()
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast())
        assertNull(activity.started())
    }

    @Test
    fun withTwoWhatsAppsTheChooserOpens() {
        // With two WhatsApp packages the activity shows a chooser dialog tagged "dialog", with one
        // row per package, instead of starting a chat.
        installWhatsApp("com.whatsapp", "com.whatsapp.w4b")
        val activity = launch()
        activity.type("1", "6502530000")
        activity.content.sendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog
        assertEquals(2, dialog.listView.adapter.count)
    }

    @Test
    fun withoutWhatsAppItSaysSoAndFallsBackToSms() {
        val activity = launch()
        activity.type("1", "6502530000", "Hi")
        activity.content.sendButton.performClick()
        assertEquals(app.getString(R.string.whats_app_not_installed), ShadowToast.getTextOfLatestToast())
        val sms = activity.started()!!
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // The SMS address keeps the spaced international form, not the joined form used in the
        // WhatsApp URI.
        assertEquals(Uri.parse("smsto:+1 650-253-0000"), sms.data)
        assertEquals("Hi", sms.getStringExtra("sms_body"))
    }

    @Test
    fun sendIsEnabledOnlyWithBothNumberFields() {
        val activity = launch()
        activity.type("1", "")
        assertFalse(activity.content.sendButton.isEnabled)
        activity.type("1", "6502530000")
        assertTrue(activity.content.sendButton.isEnabled)
        activity.type("", "6502530000")
        assertFalse(activity.content.sendButton.isEnabled)
    }

    @Test
    fun aCopiedNumberFillsTheFieldsOnStart() {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("copied", "+44 20 7946 0000"))
        val activity = launch()
        assertEquals("44", activity.content.phoneNumberInput.text.toString())
        assertEquals("2079460000", activity.content.nameInput.text.toString())
    }

    @Test
    fun theCountryCodeComesFromTheNetworkThenTheSimElseOne() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Each triple is network ISO, SIM ISO and the expected code. Network wins over SIM, SIM is
        // used when the network is empty, and with both empty the field shows 1. The last row
        // shows that a US network also gives 1.
        for ((network, sim, shown) in listOf(Triple("de", "in", "49"), Triple("", "in", "91"), Triple("", "", "1"), Triple("us", "", "1"))) {
            telephony.setNetworkCountryIso(network)
            telephony.setSimCountryIso(sim)
            // The message names the network/SIM pair that failed.
            assertEquals("$network/$sim", shown, launch().content.phoneNumberInput.text.toString())
        }
    }

    /**
     * onCreateInputConnection fills an EditorInfo with the IME options the activity set on the
     * message field.
     */
    private fun MainActivity.keyboardOptions() = EditorInfo().also { content.messageInput.onCreateInputConnection(it) }.imeOptions

    @Test
    fun theKeyboardSendKeySendsWhenTheSettingIsOn() {
        installWhatsApp("com.whatsapp")
        val activity = launch()
        assertEquals(EditorInfo.IME_ACTION_SEND, activity.keyboardOptions() and EditorInfo.IME_MASK_ACTION)
        // With NO_ENTER_ACTION clear, the keyboard is free to show the send action in place of
        // Enter.
        assertEquals(0, activity.keyboardOptions() and EditorInfo.IME_FLAG_NO_ENTER_ACTION)
        activity.type("1", "6502530000", "Hi")
        activity.content.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000&text=Hi"), activity.started()!!.data)

        // The setting is read when the activity is created, so a fresh launch is needed to see it
        // off.
        Hawk.put(app.getString(R.string.PREFS_KEY_use_send_key), false)
        val plain = launch()
        assertEquals(EditorInfo.IME_ACTION_DONE, plain.keyboardOptions() and EditorInfo.IME_MASK_ACTION)
        plain.type("1", "6502530000", "Hi")
        plain.content.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // Drains every started intent and checks that none opened WhatsApp; generateSequence stops
        // at the first null.
        assertTrue(generateSequence { plain.started() }.none { it.data?.scheme == "whatsapp" })
    }

    @Test
    fun drawerSharesRatesAndOpensSettingsAndHistory() {
        val activity = launch()
        val menu = activity.binding.navigationView.menu
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_share))
        assertEquals(Intent.ACTION_CHOOSER, activity.started()!!.action)

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), activity.started()!!.data)

        // Without READ_CONTACTS, the history item shows a MaterialDialog and starts nothing. Once
        // the permission is granted, the history screen opens.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_history))
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
        assertNull(activity.started())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_history))
        assertEquals(ChatHistoryActivity::class.java.name, activity.started()!!.component!!.className)

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_settings))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, settings.intent.component!!.className)
        // Settings is started for result. With the dark theme stored and an OK result,
        // MainActivity starts a new copy of itself.
        Hawk.put(app.getString(R.string.PREFS_THEME_KEY), app.getString(R.string.PREFS_THEME_DARK_VALUE))
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, activity.started()!!.component!!.className)
    }

    @Test
    fun theStepsCarouselMovesEverySixSecondsWhileShown() {
        // TestScheduler replaces the computation scheduler, so the carousel timer moves only on
        // advanceTimeBy. The reset in finally keeps the override from leaking into other tests.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val activity = launch()
            val steps = activity.content.stepsRecycler.layoutManager as LinearLayoutManager
            assertEquals(0, steps.findFirstVisibleItemPosition())
            clock.advanceTimeBy(6, TimeUnit.SECONDS)
            // Six virtual seconds fire one tick. The looper then runs three seconds of posted
            // work, so the scroll finishes before item 1 is checked as fully visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(1, steps.findFirstCompletelyVisibleItemPosition())
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun theRatePromptShowsOnceDue() {
        launch()
        assertNull(ShadowDialog.getLatestDialog())
        // The first launch shows no rate dialog. An install date two days back plus four recorded
        // launches make the next launch show it.
        Hawk.put("RATE_INSTALL_DATE", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        Hawk.put("RATE_LAUNCH_TIMES", 4)
        launch()
        assertEquals(app.getString(R.string.rate_message),
            ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun giftDialogOpensBallSortOrItsStorePage() {
        // Three recorded starts show the gift button. Accepting its dialog opens the game's store
        // page and hides the button, and it stays hidden on the next launch.
        Hawk.put(app.getString(R.string.PREFS_APP_STARTS), 3)
        val activity = launch()
        assertEquals(View.VISIBLE, activity.content.giftButton.visibility)
        activity.content.giftButton.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(Uri.parse("market://details?id=com.adaptivebits.games.ballsort"), activity.started()!!.data)
        assertEquals(View.GONE, activity.content.giftButton.visibility)
        assertEquals(View.GONE, launch().content.giftButton.visibility)
    }

    @Test
    fun upcomingFeaturesOpenOnceFromTheSecondStart() {
        // Drains every intent from one launch and looks for UpcomingFeaturesActivity.
        fun startsUpcoming(activity: MainActivity) = generateSequence { activity.started() }
            .any { it.component?.className == UpcomingFeaturesActivity::class.java.name }
        // From a fresh state the first launch does not open the screen, the second does and the
        // third does not.
        assertFalse(startsUpcoming(launch()))
        assertTrue(startsUpcoming(launch()))
        assertFalse(startsUpcoming(launch()))
    }

    @Test
    fun aPickedMessageLandsInTheMessageField() {
        val activity = launch()
        assertEquals(View.VISIBLE, activity.content.pickContactButton.visibility)
        activity.content.pickContactButton.performClick()
        // The pick button starts MessagesActivity for result, and the MESSAGE extra in an OK
        // result is copied into the message field.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MessagesActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("MESSAGE", "Happy birthday!"))
        assertEquals("Happy birthday!", activity.content.messageInput.text.toString())
    }
}
