package com.fentaza.dm.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Stack of the app's live activities, in creation order (the last one is on top).
 * Filled by DMApplication's lifecycle callbacks.
 */
public class AppActivities {
    /**
     * Created eagerly, so getSingleton never returns null and the lifecycle callbacks can use it
     * from the first activity on.
     */
    private static final AppActivities singleton = new AppActivities();
    private final LinkedList<Activity> activities = new LinkedList<>();

    private AppActivities() {
    }

    public static AppActivities getSingleton() {
        return singleton;
    }

    /**
     * Removing first means an activity added twice moves to the top instead of being listed twice.
     */
    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.addLast(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity on top of the stack, or null when none is alive.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    public static boolean isTopActivity(Activity activity) {
        // A null activity never counts as the top one, even when the stack is empty.
        return activity != null && activity == singleton.currentActivity();
    }

    public void finishAllActivities() {
        // The loop walks a copy of the stack and the stack is cleared first, so removals from
        // onActivityDestroyed while finishing cannot change the list being walked.
        ArrayList<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : list) {
            // Activities already finishing are skipped, so finish is not called on them a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
