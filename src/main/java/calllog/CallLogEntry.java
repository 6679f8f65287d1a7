/*
 * Plain data holder for one call-log row, with the call direction tied to Android's CallLog type
 * constants.
 */
package calllog;

import android.net.Uri;
import android.provider.CallLog;

public class CallLogEntry {

    public String name;
    /**
     * The adapter passes this to new Date(...), so it is read as milliseconds since the epoch.
     */
    public long date;
    public long duration;
    public String number;
    public static Uri uri = CallLog.Calls.CONTENT_URI;
    public CallType type;

    public enum CallType {
        INCOMING(CallLog.Calls.INCOMING_TYPE), OUTGOING(CallLog.Calls.OUTGOING_TYPE), MISSED(CallLog.Calls.MISSED_TYPE);
        int code;

        CallType(int code) {
            this.code = code;
        }
    }

    public CallLogEntry(String name, long date, long duration, String number, CallType type) {
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.number = number;
        this.type = type;
    }
}
