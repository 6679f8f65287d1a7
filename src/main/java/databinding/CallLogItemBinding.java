/*
 * Wraps an inflated call-log row, a LinearLayout, and looks up its name, date, avatar, contact
 * badge and call-type views once so callers reach them as fields. inflate never lets the inflater
 * attach the row itself. It adds the row to the parent only when asked, then hands the root to
 * bind, which casts it and fills the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/call_log_item.xml, written by hand: this build has no binding generator.
 */
public final class CallLogItemBinding {
    private final LinearLayout rootView;
    public final TextView nameText;
    public final ImageView contactBadge;
    public final ImageView avatar;
    public final TextView dateText;
    public final ImageView typeIcon;

    /**
     * Each lookup searches the whole row, and an id the layout lacks leaves its field null rather
     * than failing here.
     */
    private CallLogItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.nameText = rootView.findViewById(R.id.nameText);
        this.contactBadge = rootView.findViewById(R.id.contactBadge);
        this.avatar = rootView.findViewById(R.id.avatar);
        this.dateText = rootView.findViewById(R.id.dateText);
        this.typeIcon = rootView.findViewById(R.id.typeIcon);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CallLogItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the row itself, not the parent, so bind
        // always gets the row's own root.
        View root = inflater.inflate(R.layout.call_log_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CallLogItemBinding bind(View rootView) {
        // The cast throws ClassCastException when the view passed in is not a LinearLayout, such
        // as another layout's root.
        return new CallLogItemBinding((LinearLayout) rootView);
    }
}
