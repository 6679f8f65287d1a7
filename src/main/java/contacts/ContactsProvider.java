/*
 * Reads contact names and photos by phone number, and the full call log, through the given
 * context's content resolver. lookup queries at once on the caller's thread. loadCallLog defers
 * its query until subscription, so the caller chooses the thread with a scheduler. Both need the
 * matching read permission, which this class never requests.
 */
package contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import calllog.CallLogEntry;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's contacts and call log.
 */
public final class ContactsProvider {
    private final Context context;

    public ContactsProvider(Context context) {
        this.context = context;
    }

    /** The name and photo of the contact that has this number; both null when none has it. */
    public ContactInfo lookup(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first matching contact is used. A null cursor or no match falls through to
            // an empty ContactInfo, never null.
            if (cursor != null && cursor.moveToFirst()) {
                String photo = cursor.getString(1);
                return new ContactInfo(cursor.getString(0), photo == null ? null : Uri.parse(photo));
            }
        }
        return new ContactInfo(null, null);
    }

    /** The call log, newest call first, read when subscribed to. */
    public Observable<List<CallLogEntry>> loadCallLog() {
        return Observable.fromCallable(() -> {
            List<CallLogEntry> calls = new ArrayList<>();
            String[] projection = {CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION,
                    CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
            try (Cursor cursor = context.getContentResolver().query(CallLogEntry.uri, projection, null, null,
                    CallLog.Calls.DATE + " DESC")) {
                // A null cursor gives an empty list. Rows arrive newest first, as the DATE DESC
                // sort order asks.
                while (cursor != null && cursor.moveToNext()) {
                    calls.add(new CallLogEntry(cursor.getString(0), cursor.getLong(1), cursor.getLong(2),
                            cursor.getString(3), typeOf(cursor.getInt(4))));
                }
            }
            return calls;
        });
    }

    /**
     * Maps the provider's call type. Any other type, such as voicemail or rejected, maps to null,
     * so entries may carry a null CallType.
     */
    private static CallLogEntry.CallType typeOf(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return CallLogEntry.CallType.INCOMING;
            case CallLog.Calls.OUTGOING_TYPE:
                return CallLogEntry.CallType.OUTGOING;
            case CallLog.Calls.MISSED_TYPE:
                return CallLogEntry.CallType.MISSED;
            default:
                return null;
        }
    }
}
