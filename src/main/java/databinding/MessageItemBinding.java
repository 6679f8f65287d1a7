/*
 * Binds a message row whose layout is a lone TextView, so the root and messageText are the same
 * view. inflate adds the row to the parent after inflation, and only when asked, then bind casts
 * the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/message_item.xml, written by hand: this build has no binding generator.
 */
public final class MessageItemBinding {
    private final TextView rootView;
    public final TextView messageText;

    private MessageItemBinding(TextView rootView) {
        this.rootView = rootView;
        // No lookup is done because the root is itself the text view, so setting messageText's
        // text changes the row's only view.
        this.messageText = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static MessageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageItemBinding bind(View rootView) {
        // Fails with ClassCastException if the root is not a TextView, for example if the layout
        // gains a wrapping container.
        return new MessageItemBinding((TextView) rootView);
    }
}
