/*
 * Wraps activity_main, whose root must be a DrawerLayout. drawerLayout and the root are the same
 * view. appBar is a nested binding built from the view with id appBar, and building it also builds
 * the content binding beneath it. Views are looked up once, so a missing id leaves null, or throws
 * inside the nested bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/activity_main.xml, written by hand: this build has no binding generator.
 */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;
    public final AppBarMainBinding appBar;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;

    private ActivityMainBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        this.appBar = AppBarMainBinding.bind(rootView.findViewById(R.id.appBar));
        this.drawerLayout = rootView;
        this.navigationView = rootView.findViewById(R.id.navigationView);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        return new ActivityMainBinding((DrawerLayout) rootView);
    }
}
