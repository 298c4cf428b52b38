/*
 * A single shared list: BaseActivity's onCreate adds to it, and its onDestroy removes from it.
 */
package cn.selronor.eyevision.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first, so that logout can close them all.
 */
public class ActiivtyStack {
    private static final ActiivtyStack instance = new ActiivtyStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public void clearAllActivity() {
        // Loops over a copy, so any popActivity calls made while screens finish cannot change the
        // list being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, because onDestroy comes later; the later popActivity calls then find
        // nothing to remove.
        activities.clear();
    }
}
