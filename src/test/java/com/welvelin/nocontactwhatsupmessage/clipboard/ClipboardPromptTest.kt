/*
 * Robolectric tests for the clipboard prompt. ClippingService watches the clipboard and starts
 * NumberActivity with a parsed PhoneNumber in the "number" extra. The activity then either opens a
 * WhatsApp chat and records the number, or turns the prompt off under the Hawk key
 * PREFS_CLIPPING_KEY, which the service reads when it is created. Service tests call create()
 * before copying text, so the clipboard listener exists when setPrimaryClip fires. Activity tests
 * go through prompt(), which passes the same sample number the service test expects.
 */
package com.welvelin.nocontactwhatsupmessage.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.orhanobut.hawk.Hawk
import com.welvelin.nocontactwhatappmessage.R
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.installWhatsApp
import testsupport.storedMessages
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class ClipboardPromptTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Parsed with US as the default region, but the leading +1 fixes the country. Every expected
     * display string, URI and stored value below is derived from this number.
     */
    private val number: PhoneNumber = PhoneNumberUtil.getInstance().parse("+1 650-253-0000", "US")

    /**
     * Sets the primary clip on the real clipboard service, which is what ClippingService listens
     * to; the label plays no part in any assertion.
     */
    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("copied", text))

    /**
     * extras=false leaves out the "number" extra to reach the missing-extras path. setup() takes
     * the activity through create, start and resume, so its views are ready.
     */
    private fun prompt(extras: Boolean = true) = Robolectric.buildActivity(NumberActivity::class.java,
        Intent(app, NumberActivity::class.java).apply { if (extras) putExtra("number", number) }).setup().get()

    @Test
    fun aCopiedNumberOpensThePromptAndOtherTextDoesNot() {
        Robolectric.buildService(ClippingService::class.java).create()
        copy("no number here")
        // nextStartedActivity also removes the intent from the queue, so the next read sees only
        // what the second copy started.
        assertNull(shadowOf(app).nextStartedActivity)
        copy("Call me at +1 650-253-0000 tomorrow")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NumberActivity::class.java.name, started.component!!.className)
        assertEquals(number, started.getSerializableExtra("number"))
    }

    @Test
    fun withoutANetworkCountryANationalNumberIsReadWithTheSimCountryThenTheLocale() {
        // 06 with a leading zero is a national French number, and only a French default region
        // turns it into +33, so a match proves which country was used.
        val french = PhoneNumberUtil.getInstance().parse("+33 6 98 76 54 32", "FR")
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // An empty network country forces the first fallback, the SIM country.
        telephony.setNetworkCountryIso("")
        telephony.setSimCountryIso("fr")
        Robolectric.buildService(ClippingService::class.java).create()
        copy("06 98 76 54 32")
        assertEquals(french, shadowOf(app).nextStartedActivity?.getSerializableExtra("number"))

        // With the SIM country also empty, the default locale is the last source. It is restored
        // in finally because Locale.setDefault is JVM-wide and would leak into later tests.
        telephony.setSimCountryIso("")
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.FRANCE)
        try {
            copy("06 98 76 54 32")
            assertEquals(french, shadowOf(app).nextStartedActivity?.getSerializableExtra("number"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun theServiceStopsItselfWhenThePromptIsOff() {
        // Writing false before create() makes the service stop itself while it is being created.
        Hawk.put("PREFS_CLIPPING_KEY", false)
        val service = Robolectric.buildService(ClippingService::class.java).create().get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun yesStoresTheNumberAndOpensWhatsApp() {
        storedMessages(clear = true)
        installWhatsApp("com.whatsapp")
        val activity = prompt()
        // The dialog shows the 1-650-253-0000 form, while the chat URI below uses +16502530000 and
        // history stores +1 650-253-0000.
        assertEquals(app.getString(R.string.send_to_dialog, "1-650-253-0000"),
            activity.findViewById<TextView>(R.id.sendToTextView).text.toString())
        activity.findViewById<Button>(R.id.buttonYes).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000"), started.data)
        assertTrue(activity.isFinishing)
        // The history row is written after the click, so it is awaited rather than asserted at
        // once.
        waitFor { storedMessages().any { it.fullPhoneNumber == "+1 650-253-0000" } }
    }

    @Test
    fun yesWithoutWhatsAppSaysSo() {
        // No WhatsApp package is installed here, so Yes ends in a toast instead of a started chat.
        prompt().findViewById<Button>(R.id.buttonYes).performClick()
        assertEquals(app.getString(R.string.whats_app_not_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noWithNeverAskAgainTurnsThePromptOff() {
        val activity = prompt()
        // Ticking never-ask-again disables Yes, leaving No. No then writes false under the same
        // key the service checks.
        activity.findViewById<CheckBox>(R.id.neverAskAgainCheckBox).performClick()
        assertFalse(activity.findViewById<Button>(R.id.buttonYes).isEnabled)
        activity.findViewById<Button>(R.id.buttonNo).performClick()
        assertEquals(false, Hawk.get("PREFS_CLIPPING_KEY", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingExtrasCloseThePrompt() {
        assertTrue(prompt(extras = false).isFinishing)
    }
}
