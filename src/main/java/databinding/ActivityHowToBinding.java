/*
 * Inflates activity_how_to without a parent and wraps its root, which must be a LinearLayout,
 * keeping a reference to the toolbar. bind throws ClassCastException for any other root type, and
 * toolbar is null when the layout lacks that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/activity_how_to.xml, written by hand: this build has no binding generator.
 */
public final class ActivityHowToBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;

    private ActivityHowToBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityHowToBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_how_to, null, false));
    }

    public static ActivityHowToBinding bind(View rootView) {
        return new ActivityHowToBinding((LinearLayout) rootView);
    }
}
