/*
 * Robolectric tests of the call-log and chat history screens, backed by FakeProvider's contacts
 * and calls and by the DBHelper store of numbers. Each test first starts Picasso, registers the
 * fake provider and clears stored numbers. Rows are read by forcing a RecyclerView layout and
 * binding each holder's view, and waitFor polls until background loads or stores finish. The cases
 * cover the permission toast, row contents and the empty view, a tap opening a chat, choosing
 * between two packages, and history ordering, reopening, deleting and refreshing.
 */
package com.welvelin.nocontactwhatsupmessage.calllog

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.provider.CallLog
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.welvelin.nocontactwhatappmessage.R
import com.welvelin.nocontactwhatsupmessage.chat.history.ChatHistoryActivity
import com.welvelin.nocontactwhatsupmessage.storage.DBHelper
import databinding.CallLogItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.FakeProvider
import testsupport.installWhatsApp
import testsupport.startPicasso
import testsupport.storedMessages
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class CallLogAndHistoryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startPicasso()
        FakeProvider.register()
        storedMessages(clear = true)
    }

    /**
     * Grants both permissions the call-log screen needs; without them it only shows a toast.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)

    private fun RecyclerView.rows(): List<CallLogItemBinding> {
        // A RecyclerView in a test is never laid out by itself, so an explicit measure and a
        // 1000x4000 layout create holders. findViewHolderForAdapterPosition gives null for a row
        // outside that area, and the !! then throws.
        measure(0, 0)
        layout(0, 0, 1000, 4000)
        return (0 until adapter!!.itemCount).map { CallLogItemBinding.bind(findViewHolderForAdapterPosition(it)!!.itemView) }
    }

    private fun callLog() = Robolectric.buildActivity(CallLogActivity::class.java).setup().get()

    private fun store(text: String) {
        // Stores the number as parsed for the US region. The insert runs in the background, so the
        // test waits until the number is stored, then pauses briefly so consecutive stores are
        // apart in time.
        DBHelper.INSTANCE.insertQuickMessageAsync(PhoneNumberUtil.getInstance().parse(text, "US"))
        waitFor { storedMessages().any { it.fullPhoneNumber == text } }
        Thread.sleep(5)
    }

    @Test
    fun withoutPermissionsOnlyAToast() {
        val activity = callLog()
        // Without permissions the screen shows the toast and never sets its binding.
        assertEquals("Missing permissions", ShadowToast.getTextOfLatestToast())
        assertNull(activity.binding)
    }

    @Test
    fun listsCallsWithNameDateAndTypeOrTheEmptyView() {
        grant()
        FakeProvider.contacts["+16502530000"] = "Alice"
        FakeProvider.calls += FakeProvider.call("+16502530000", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000)
        FakeProvider.calls += FakeProvider.call("+442079460000", CallLog.Calls.MISSED_TYPE, 1_600_000_000_000)
        val activity = callLog()
        // Polls until both rows exist and the newer call, row 0, shows its contact name from
        // FakeProvider.
        waitFor { activity.binding.recyclerView.adapter?.itemCount == 2 && activity.binding.recyclerView.rows()[0].nameText.text == "Alice" }
        val rows = activity.binding.recyclerView.rows()
        // A number with no contact entry is shown as the raw number.
        assertEquals("+442079460000", rows[1].nameText.text.toString())
        assertTrue(rows[0].dateText.text.isNotEmpty())
        // The call type picks the icon: incoming and missed calls each get their own drawable.
        assertEquals(R.drawable.ic_incoming_call, shadowOf(rows[0].typeIcon.drawable).createdFromResId)
        assertEquals(R.drawable.ic_not_answered_call, shadowOf(rows[1].typeIcon.drawable).createdFromResId)
        assertEquals(View.GONE, activity.binding.emptyView.visibility)

        // With the calls cleared, a second screen checks the empty case: the adapter is set with
        // no rows and the empty view is visible.
        FakeProvider.calls.clear()
        val empty = callLog()
        waitFor { empty.binding.recyclerView.adapter != null }
        assertEquals(View.VISIBLE, empty.binding.emptyView.visibility)
    }

    @Test
    fun tappingACallStoresOrRefreshesTheNumberAndOpensTheChat() {
        grant()
        installWhatsApp("com.whatsapp")
        FakeProvider.calls += FakeProvider.call("+16502530000", CallLog.Calls.OUTGOING_TYPE, 1_700_000_000_000)
        val activity = callLog()
        waitFor { activity.binding.recyclerView.adapter?.itemCount == 1 }
        activity.binding.recyclerView.rows()[0].root.performClick()
        // The tap both stores the number and opens the chat URI, each asynchronously, hence the
        // combined wait.
        waitFor { storedMessages().isNotEmpty() && shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000"), shadowOf(activity).nextStartedActivity.data)
        val stored = storedMessages().single()

        // The pause gives the second tap a later contact time, so the wait sees the single stored
        // entry refreshed rather than duplicated.
        Thread.sleep(5)
        activity.binding.recyclerView.rows()[0].root.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null && storedMessages().single().lastContacted > stored.lastContacted }
    }

    @Test
    fun withTwoWhatsAppsTheChooserShowsBothAndStartsThePick() {
        grant()
        installWhatsApp("com.whatsapp", "com.whatsapp.w4b")
        store("+1 650-253-0000")
        FakeProvider.calls += FakeProvider.call("+16502530000", CallLog.Calls.OUTGOING_TYPE, 1_700_000_000_000)
        val activity = callLog()
        waitFor { activity.binding.recyclerView.adapter?.itemCount == 1 }
        activity.binding.recyclerView.rows()[0].root.performClick()
        // With two packages installed, the tap opens a chooser dialog fragment tagged "dialog"
        // instead of a chat.
        waitFor { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog
        val list = dialog.listView
        assertEquals(2, list.adapter.count)
        // Clicking position 1 in the chooser starts the chat in the second package.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals("com.whatsapp.w4b", shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun historyListsNewestFirstReopensDeletesAndShowsANumberSentFromTheCallLogOnReturn() {
        installWhatsApp("com.whatsapp")
        store("+1 650-253-0000")
        store("+44 20 7946 0000")
        val controller = Robolectric.buildActivity(ChatHistoryActivity::class.java).setup()
        val history = controller.get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 2 }
        // Newest first: the number stored last leads the list, shown in international format.
        assertEquals(listOf("+44 20 7946 0000", "+1 650-253-0000"), list.rows().map { it.nameText.text.toString() })

        // Tapping the older row opens its chat and refreshes its contact time, so after the list
        // reloads it moves to the top and becomes the first stored entry.
        list.rows()[1].root.performClick()
        assertEquals(Uri.parse("whatsapp://send?phone=+16502530000"), shadowOf(history).nextStartedActivity.data)
        assertEquals("+1 650-253-0000", list.rows()[0].nameText.text.toString())
        waitFor { storedMessages().first().fullPhoneNumber == "+1 650-253-0000" }

        // Long-pressing a row asks for confirmation, and the positive button removes the entry
        // from both the store and the list.
        list.rows()[1].root.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { storedMessages().map { it.fullPhoneNumber } == listOf("+1 650-253-0000") }
        assertEquals(1, list.adapter!!.itemCount)

        // Without permissions, the menu item requests both of them instead of opening the call
        // log. After they are granted, the same item starts CallLogActivity.
        history.onOptionsItemSelected(RoboMenuItem(R.id.action_call_log))
        assertEquals(listOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS),
            shadowOf(history).lastRequestedPermission.requestedPermissions.toList())
        grant()
        history.onOptionsItemSelected(RoboMenuItem(R.id.action_call_log))
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(CallLogActivity::class.java.name, opened.component!!.className)

        // History is paused and stopped while the call log, built from the intent that history
        // started, stores a new number through a tap.
        controller.pause().stop()
        FakeProvider.calls += FakeProvider.call("+27211234567", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000)
        val callLog = Robolectric.buildActivity(CallLogActivity::class.java, opened).setup().get()
        waitFor { callLog.binding.recyclerView.adapter?.itemCount == 1 }
        callLog.binding.recyclerView.rows()[0].root.performClick()
        waitFor { storedMessages().size == 2 }
        // Restarting and resuming history reloads the list, which now shows the new number on top
        // in international format.
        controller.restart().resume()
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("+27 21 123 4567", list.rows()[0].nameText.text.toString())
    }
}
