/*
 * Robolectric tests of the sharer that opens a chat for a phone number. They check number parsing
 * and the counting of packages installed through installWhatsApp. They also check the link-style
 * share, which opens a percent-encoded chat URI in the installed package, the intent-style share,
 * which sends a picture or text, and the not-installed toast. Each test gets a fresh Activity and
 * sharer, but one test changes a remote-config default that the app's start sets back.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import model.ShareContent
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

@RunWith(RobolectricTestRunner::class)
class WhatsAppSharerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val sharer = WhatsAppSharer(activity)

    @Test
    fun parsesGoodNumbersAndRejectsBadOnes() {
        // An international number parses into its country code and national digits. A two-digit
        // string gives null instead of throwing.
        val number = sharer.parsePhoneNumber("+1 650-253-0000")!!
        assertEquals(1, number.countryCode)
        assertEquals(6502530000L, number.nationalNumber)
        assertNull(sharer.parsePhoneNumber("12"))
    }

    @Test
    fun countsInstalledWhatsApps() {
        // With nothing installed no app counts. One install makes the app present but not
        // multiple, and a second package makes it multiple.
        assertFalse(sharer.isWhatsAppInstalled("+16502530000"))
        installWhatsApp("com.whatsapp")
        assertTrue(sharer.isWhatsAppInstalled("+16502530000"))
        assertFalse(sharer.hasMultipleWhatsApp("+16502530000"))
        installWhatsApp("com.whatsapp.w4b")
        assertTrue(sharer.hasMultipleWhatsApp("+16502530000"))
        // Each installed package yields one share target whose intent is aimed at that package.
        assertEquals(listOf("com.whatsapp", "com.whatsapp.w4b"),
            sharer.getShareTargets(ShareContent("+16502530000", null), null).map { (it as ShareTarget).intent.`package` })
    }

    @Test
    fun linkModeOpensTheChatAtTheInstalledPackage() {
        // Only the second package is installed, so the started intent must name it and not the
        // first one.
        installWhatsApp("com.whatsapp.w4b")
        sharer.share(ShareContent("+1 650-253-0000", "Hi & bye"), null)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The number loses its spaces and dashes, and the text is percent-encoded: the space
        // becomes %20 and the ampersand becomes %26, so it cannot split the query.
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000&text=Hi%20%26%20bye"), started.data)
        assertEquals("com.whatsapp.w4b", started.`package`)
    }

    @Test
    fun intentModeSendsThePictureUriAndTextAlone() {
        installWhatsApp("com.whatsapp")
        val picture = Uri.parse("content://pictures/1.jpg")
        sharer.share(ShareContent("+1 650-253-0000", "Hi"), picture)
        val started = shadowOf(activity).nextStartedActivity
        // With a picture attached the share goes out as ACTION_SEND carrying the picture URI, even
        // before the send method is switched.
        assertEquals(Intent.ACTION_SEND, started.action)
        assertEquals(picture, started.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Remote config on the intent method (the app's start puts "api" back for the next test).
        @Suppress("UNCHECKED_CAST")
        (FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>)["SEND_METHOD"] = "intent"
        // Under the intent method a text-only share puts the text in EXTRA_TEXT, and the single
        // share target carries the same text.
        sharer.share(ShareContent("+1 650-253-0000", "Hi"), null)
        assertEquals("Hi", shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        val target = sharer.getShareTargets(ShareContent("+16502530000", "Hi"), null).single() as ShareTarget
        assertEquals("Hi", target.intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aFailedSendShowsNotInstalled() {
        // checkActivities makes startActivity throw when nothing resolves the intent. With no
        // package installed, this drives the sharer to show its not-installed toast.
        shadowOf(app).checkActivities(true)
        sharer.share(ShareContent("+1 650-253-0000", null), null)
        assertEquals(app.getString(com.welvelin.nocontactwhatappmessage.R.string.whats_app_not_installed), ShadowToast.getTextOfLatestToast())
    }
}
