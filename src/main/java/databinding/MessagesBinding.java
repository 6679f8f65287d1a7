/*
 * Binds the messages screen layout, a ConstraintLayout holding a toolbar. inflate builds the tree
 * with no parent, so the caller must place it, for example as the activity content. bind casts the
 * root and finds the toolbar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/messages.xml, written by hand: this build has no binding generator.
 */
public final class MessagesBinding {
    private final ConstraintLayout rootView;
    public final Toolbar toolbar;

    private MessagesBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MessagesBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes have no container to build params from
        // and are not applied until the view is added somewhere.
        return bind(inflater.inflate(R.layout.messages, null, false));
    }

    public static MessagesBinding bind(View rootView) {
        return new MessagesBinding((ConstraintLayout) rootView);
    }
}
