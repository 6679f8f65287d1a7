package helper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Runs actions for the attached activity only while it is resumed: an action asked for while it
 * is not waits for its next resume, and nothing runs after detach.
 */
public final class LifecycleHelper {
    private final List<Function0<?>> pending = new ArrayList<>();
    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            List<Function0<?>> actions = new ArrayList<>(pending);
            pending.clear();
            for (Function0<?> action : actions) {
                action.invoke();
            }
        }
    };
    private AppCompatActivity activity;

    public void attach(AppCompatActivity activity) {
        detach();
        this.activity = activity;
        activity.getLifecycle().addObserver(observer);
    }

    public void run(AppCompatActivity activity, Function0<?> action) {
        if (activity != this.activity) {
            return;
        }
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            action.invoke();
        } else {
            pending.add(action);
        }
    }

    public void detach() {
        if (activity != null) {
            activity.getLifecycle().removeObserver(observer);
            activity = null;
        }
        pending.clear();
    }
}
