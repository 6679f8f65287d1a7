/*
 * Robolectric tests of two dialog helpers: selectByTheme, which picks a behavior's result by
 * whether the context's theme is light, and DialogMessageStyler, which sets a TextView's message
 * text and line spacing. Each test builds themed contexts over the test application and passes
 * them in through a minimal AlertDialogWrapper.
 */
package dialog

import android.content.Context
import android.view.ContextThemeWrapper
import android.widget.TextView
import app.dialog.text.DialogMessageStyler
import com.welvelin.nocontactwhatappmessage.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun themed(theme: Int) = ContextThemeWrapper(app, theme)

    /**
     * The wrapper overrides only getThemedContext, so the theme under test is the single input the
     * styler gets from the dialog.
     */
    private fun dialogOf(context: Context) = object : AlertDialogWrapper {
        override fun getThemedContext() = context
    }

    @Test
    fun selectByThemeTellsLightFromDark() {
        // The lambda gives 1 for a light theme and 2 otherwise, so the asserted number shows which
        // branch selectByTheme took.
        val behavior = DialogBehavior { isLight -> if (isLight) 1 else 2 }
        assertEquals(1, DialogUtilsKt.selectByTheme(themed(R.style.Theme_MaterialComponents_Light), behavior))
        assertEquals(2, DialogUtilsKt.selectByTheme(themed(R.style.Theme_MaterialComponents), behavior))
    }

    @Test
    fun messageStylerSetsTextAndLineSpacing() {
        val themedView = TextView(app)
        // With DSKCColor and a null text the resource string is expected, at 1.3 spacing; AppTheme
        // with a given text expects that text, at 1.1.
        DialogMessageStyler(dialogOf(themed(R.style.DSKCColor)), themedView).setMessage(R.string.rate_message, null)
        assertEquals(app.getString(R.string.rate_message), themedView.text.toString())
        assertEquals(1.3f, themedView.lineSpacingMultiplier, 0.001f)

        val plainView = TextView(app)
        DialogMessageStyler(dialogOf(themed(R.style.AppTheme)), plainView).setMessage(R.string.rate_message, "Given text")
        assertEquals("Given text", plainView.text.toString())
        assertEquals(1.1f, plainView.lineSpacingMultiplier, 0.001f)

        val setBefore = TextView(app)
        // Spacing set explicitly before setMessage must survive it, so 2 is expected rather than
        // the theme's 1.3.
        DialogMessageStyler(dialogOf(themed(R.style.DSKCColor)), setBefore).applyLineSpacing(2f).setMessage(null, "x")
        assertEquals(2f, setBefore.lineSpacingMultiplier, 0.001f)
    }
}
