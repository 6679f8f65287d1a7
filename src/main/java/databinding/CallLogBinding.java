/*
 * Binds call_log, whose root must be a RelativeLayout, to the toolbar, list, progress bar and
 * empty-state text that ChatHistoryActivity drives. Each view is looked up once at construction,
 * so a field stays null when the layout lacks its id. inflate attaches to no parent; the caller
 * makes getRoot the content view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/call_log.xml, written by hand: this build has no binding generator.
 */
public final class CallLogBinding {
    private final RelativeLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ContentLoadingProgressBar loadingView;
    public final TextView emptyView;

    private CallLogBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.emptyView = rootView.findViewById(R.id.emptyView);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static CallLogBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.call_log, null, false));
    }

    public static CallLogBinding bind(View rootView) {
        return new CallLogBinding((RelativeLayout) rootView);
    }
}
