/*
 * Holds the resource ids of the dialog's title and message views.
 */
package dialog;

import com.welvelin.nocontactwhatappmessage.R;

public abstract class DialogIds {
    public static final int dialogTitleId = R.id.dskc_dialog_title;
    public static final int dialogMessageId = R.id.dskc_dialog_message;
}
