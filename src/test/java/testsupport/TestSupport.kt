package testsupport

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.squareup.picasso.PicassoProvider
import com.welvelin.nocontactwhatsupmessage.storage.DBHelper
import com.welvelin.nocontactwhatsupmessage.storage.QuickMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (work on RxJava's io threads included). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
    }
}

/** Installs the packages as WhatsApps: each one answers whatsapp:// links. */
fun installWhatsApp(vararg packages: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    for (pkg in packages) {
        val component = ComponentName(pkg, "$pkg.Main")
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = pkg }
        })
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("whatsapp")
            addCategory(Intent.CATEGORY_DEFAULT)
        })
    }
}

/** The host's part: Robolectric registers manifest providers but does not create them. */
fun startPicasso() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.welvelin.nocontactwhatappmessage.com.squareup.picasso")
}

/** The stored rows, newest first; also clears them when asked (the database outlives a test). */
fun storedMessages(clear: Boolean = false): List<QuickMessage> {
    @Suppress("UNCHECKED_CAST")
    val all = DBHelper.INSTANCE.allQuickMessages.blockingFirst() as List<QuickMessage>
    if (clear) all.forEach { DBHelper.INSTANCE.deleteMessage(it).blockingGet() }
    return if (clear) emptyList() else all
}
