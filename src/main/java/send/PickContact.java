package send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.welvelin.nocontactwhatsupmessage.messages.MessagesActivity;

/**
 * Opens the predefined message picker; its result is the picked text, or null when nothing was
 * picked.
 */
public final class PickContact extends ActivityResultContract<Integer, String> {

    @Override
    public Intent createIntent(Context context, Integer input) {
        return new Intent(context, MessagesActivity.class);
    }

    @Override
    public String parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getStringExtra(MessagesActivity.Companion.getMESSAGE());
    }
}
