/*
 * Robolectric tests for the quick-message store behind DBHelper.INSTANCE. Inserting a PhoneNumber
 * stores a country code, the national digits and a display form. Inserting the same number again
 * replaces its row and moves it to the top, updating moves a row to the top, and a lookup of an
 * absent number fails with Room's EmptyResultSetException. Inserts and updates run asynchronously,
 * so each is followed by waitFor before storedMessages() is read.
 */
package com.welvelin.nocontactwhatsupmessage.storage

import androidx.room.EmptyResultSetException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.storedMessages
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private fun number(text: String) = PhoneNumberUtil.getInstance().parse(text, "US")

    @Before
    fun clear() {
        storedMessages(clear = true)
    }

    @Test
    fun insertReplacesSameNumberUpdateMovesToTopDeleteRemoves() {
        DBHelper.INSTANCE.insertQuickMessageAsync(number("+1 650-253-0000"))
        waitFor { storedMessages().size == 1 }
        val first = storedMessages().single()
        assertEquals("+1 650-253-0000", first.fullPhoneNumber)
        assertEquals("6502530000", first.phoneNumber)
        assertEquals("1", first.countryCode)

        // The short sleeps keep successive writes from landing at the same moment, so the
        // newest-first order is unambiguous.
        Thread.sleep(5)
        DBHelper.INSTANCE.insertQuickMessageAsync(number("+44 20 7946 0000"))
        waitFor { storedMessages().size == 2 }
        Thread.sleep(5)
        DBHelper.INSTANCE.insertQuickMessageAsync(number("+1 650-253-0000"))
        waitFor { storedMessages().first().fullPhoneNumber == "+1 650-253-0000" }
        // Inserting the US number again moved it to the top without adding a row.
        assertEquals(2, storedMessages().size)

        val london = storedMessages().last()
        Thread.sleep(5)
        DBHelper.INSTANCE.updateQuickMessage(london)
        waitFor { storedMessages().first().fullPhoneNumber == london.fullPhoneNumber }

        // Delete returns an Rx source that is blocked on, so the list can be checked right away
        // without waitFor.
        DBHelper.INSTANCE.deleteMessage(london).blockingGet()
        assertEquals(listOf("+1 650-253-0000"), storedMessages().map { it.fullPhoneNumber })
    }

    @Test
    fun lookupFindsStoredNumberAndFailsWithEmptyResultSetForMissingOne() {
        DBHelper.INSTANCE.insertQuickMessageAsync(number("+1 650-253-0000"))
        waitFor { storedMessages().isNotEmpty() }
        // Queries are subscribed on the io scheduler because Room refuses them on the main thread.
        // materialize turns the failure into a value, so its error can be inspected.
        assertEquals("6502530000", DBHelper.INSTANCE.dao.getQuickMessage("+1 650-253-0000").subscribeOn(Schedulers.io()).blockingGet().phoneNumber)
        val error = DBHelper.INSTANCE.dao.getQuickMessage("+1 212-555-0100").subscribeOn(Schedulers.io()).materialize().blockingGet().error
        assertTrue(error is EmptyResultSetException)
    }
}
