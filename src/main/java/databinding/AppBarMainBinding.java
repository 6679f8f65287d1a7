/*
 * Binds the app bar view, whose root must be a CoordinatorLayout, to its toolbar and its nested
 * content binding. Only bind is offered; ActivityMainBinding calls it on the view it finds by
 * R.id.appBar.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/app_bar_main.xml, written by hand: this build has no binding generator.
 */
public final class AppBarMainBinding {
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;
    public final ContentMainBinding content;

    private AppBarMainBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.content = ContentMainBinding.bind(rootView.findViewById(R.id.content));
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static AppBarMainBinding bind(View rootView) {
        return new AppBarMainBinding((CoordinatorLayout) rootView);
    }
}
