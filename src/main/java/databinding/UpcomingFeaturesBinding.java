/*
 * Binds the upcoming-features layout, a LinearLayout with a subtitle and a close button. inflate
 * uses no parent, so layout params on the root are not applied until a container adds it. bind
 * casts the root and looks both children up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/upcoming_features.xml, written by hand: this build has no binding generator.
 */
public final class UpcomingFeaturesBinding {
    private final LinearLayout rootView;
    public final TextView subtitle;
    public final Button closeButton;

    private UpcomingFeaturesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.subtitle = rootView.findViewById(R.id.subtitle);
        this.closeButton = rootView.findViewById(R.id.closeButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UpcomingFeaturesBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.upcoming_features, null, false));
    }

    public static UpcomingFeaturesBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a LinearLayout.
        return new UpcomingFeaturesBinding((LinearLayout) rootView);
    }
}
