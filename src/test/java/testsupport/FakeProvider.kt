/*
 * A Robolectric content provider that answers call-log queries with every entry of calls, and
 * contact lookups with one display-name row when the URI's last segment is a key of contacts.
 * Tests call register first, which empties both shared collections and installs the provider under
 * both authorities, then fill calls through call(...) and contacts by number. Insert, update and
 * delete change nothing and report no result or zero rows.
 */
package testsupport

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import org.robolectric.Robolectric

/** Serves the call log rows and the contacts' names that a test sets, as the system providers would. */
class FakeProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri.authority == CallLog.AUTHORITY) {
            // Each projected column takes the call map's value under that name; a column the map
            // lacks reads as null.
            calls.forEach { call -> cursor.addRow(projection!!.map { call[it] }) }
        } else {
            // The looked-up number is the URI's last path segment; an unknown number leaves the
            // cursor empty, and every column but DISPLAY_NAME is null.
            contacts[uri.lastPathSegment]?.let { name ->
                cursor.addRow(projection!!.map { if (it == ContactsContract.PhoneLookup.DISPLAY_NAME) name else null })
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Held in the companion, so both registered instances read the same rows; register clears
         * them before a test adds its own.
         */
        val calls = mutableListOf<Map<String, Any?>>()
        val contacts = mutableMapOf<String, String>()

        fun register() {
            calls.clear()
            contacts.clear()
            Robolectric.setupContentProvider(FakeProvider::class.java, CallLog.AUTHORITY)
            Robolectric.setupContentProvider(FakeProvider::class.java, ContactsContract.AUTHORITY)
        }

        /**
         * Duration is fixed at 30 seconds and CACHED_NAME at null; only the number, type and date
         * vary per call.
         */
        fun call(number: String, type: Int, date: Long) = mapOf(CallLog.Calls.NUMBER to number,
            CallLog.Calls.TYPE to type, CallLog.Calls.DATE to date, CallLog.Calls.DURATION to 30L, CallLog.Calls.CACHED_NAME to null)
    }
}
