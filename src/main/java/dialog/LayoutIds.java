/*
 * Holds the layout resource ids for a dialog's content area, its button row and its list items.
 */
package dialog;

import com.welvelin.nocontactwhatappmessage.R;

public abstract class LayoutIds {
    public static final int contentLayoutId = R.layout.dskc_dialog_content_layout;
    public static final int buttonLayoutId = R.layout.dskc_dialog_button_layout;
    public static final int itemLayoutId = R.layout.dskc_dialog_item_layout;
}
