/*
 * Smoke run of the app: it starts the manifest's launcher activity through its real launch intent
 * and prints the visible texts of its window. printTexts walks the view tree depth first. When a
 * text view's text is empty, it shows the hint in brackets instead.
 */
package com.welvelin.nocontactwhatsupmessage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Starts the app as Android would (App from the manifest, then the launcher activity from the
 * launcher intent) and prints what the screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Creates Picasso's content provider under the app's authority, so the library is set up
        // before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.welvelin.nocontactwhatappmessage.com.squareup.picasso")
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        // Idling the main looper runs work posted during start-up, so the printed texts show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        println("Started ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("${view.javaClass.simpleName}: ${view.text.ifEmpty { "[" + view.hint + "]" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
