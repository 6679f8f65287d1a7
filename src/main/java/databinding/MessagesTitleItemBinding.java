/*
 * Binds a title row of the messages list: a LinearLayout with a title text and an AppCompat icon.
 * inflate never lets the inflater attach, so the row itself is returned, and it adds the row to
 * the parent only when attachToParent is true. bind then casts the root and finds both children by
 * id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/messages_title_item.xml, written by hand: this build has no binding generator.
 */
public final class MessagesTitleItemBinding {
    private final LinearLayout rootView;
    public final TextView messagesTitle;
    /**
     * Typed as AppCompatImageView, so if the layout used a plain ImageView under this id, the
     * assignment would throw ClassCastException.
     */
    public final AppCompatImageView messagesTitleIcon;

    private MessagesTitleItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.messagesTitle = rootView.findViewById(R.id.messagesTitle);
        this.messagesTitleIcon = rootView.findViewById(R.id.messagesTitleIcon);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessagesTitleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.messages_title_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessagesTitleItemBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a LinearLayout.
        return new MessagesTitleItemBinding((LinearLayout) rootView);
    }
}
