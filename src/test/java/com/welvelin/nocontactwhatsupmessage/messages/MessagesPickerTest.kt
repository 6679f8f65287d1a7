/*
 * Robolectric tests for MessagesActivity used as a picker through the PickContact contract. A
 * navigation host first shows a category list. Tapping a category opens its messages, and tapping
 * a message finishes the activity with that text as the result. shownList() drains the main looper
 * and lays out whichever fragment is current, so it is called again after every navigation step
 * before rows are read. The last test checks that Messages survives a parcel round trip and that
 * MessagesFragmentArgs needs it.
 */
package com.welvelin.nocontactwhatsupmessage.messages

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.welvelin.nocontactwhatappmessage.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import send.PickContact

@RunWith(RobolectricTestRunner::class)
class MessagesPickerTest {
    private val contract = PickContact()
    /**
     * The activity is started with the contract's own intent, so parseResult later reads a result
     * in the shape that contract expects.
     */
    private val activity = Robolectric.buildActivity(MessagesActivity::class.java,
        contract.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get()

    private fun shownList(): RecyclerView {
        // Idling runs pending navigation transactions. Without it, the primary navigation fragment
        // can still be the previous screen.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        return (host.childFragmentManager.primaryNavigationFragment!!.view as RecyclerView).apply {
            // A RecyclerView that has not been laid out has no view holders. A 1000x4000 layout
            // leaves room for every row, so findViewHolderForAdapterPosition returns non-null in
            // rows().
            measure(0, 0)
            layout(0, 0, 1000, 4000)
        }
    }

    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }

    /**
     * A row is read directly if it is itself a TextView, otherwise through its messagesTitle
     * child, so either row shape yields its text.
     */
    private fun RecyclerView.texts() = rows().map { row ->
        (row as? TextView ?: row.findViewById<TextView>(R.id.messagesTitle)).text.toString()
    }

    @Test
    fun pickingACategoryThenAMessageReturnsIt() {
        val titles = shownList()
        assertEquals(listOf("Love", "Birthday", "Thank you", "Congratulation", "Funny"), titles.texts())
        // Position 1 is Birthday, which is why the next list is compared with predefined_birthday.
        titles.rows()[1].performClick()

        val messages = shownList()
        val birthday = activity.resources.getStringArray(R.array.predefined_birthday).toList()
        assertEquals(birthday, messages.texts())
        messages.rows()[2].performClick()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(birthday[2], contract.parseResult(result.resultCode, result.resultIntent))
    }

    @Test
    fun backOnTheCategoryListFinishesThePicker() {
        shownList()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // Back on the first list finishes the picker without a picked message, which the contract
        // turns into null.
        assertEquals(null, contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
    }

    @Test
    fun messagesTravelAsParcelAndArgumentsNeedThem() {
        val messages = Messages(MessageType.PREDEFINED, "Love", listOf("a", "b"), R.drawable.ic_love)
        val parcel = Parcel.obtain()
        messages.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(messages, Messages.CREATOR.createFromParcel(parcel))
        assertEquals(messages, MessagesFragmentArgs.fromBundle(MessagesFragmentArgs(messages).toBundle()).messages)
        // An empty Bundle has no messages argument, so fromBundle throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { MessagesFragmentArgs.fromBundle(Bundle()) }
        assertEquals(listOf(MessageType.PREDEFINED, MessageType.CUSTOM), MessageType.getEntries())
    }
}
