/*
 * Application base that sets up SpUtils and ToastUtils and keeps AppActivities in step with
 * activity creation and destruction; subclasses supply getContext.
 */
package com.fentaza.dm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;

/**
 * Base application of the SDK layer: sets up the preferences, the toast context and the
 * activity stack that AppActivities reads.
 */
public abstract class DMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
        ToastUtils.init(this);
        // Only the created and destroyed callbacks touch the stack, so an activity stays listed
        // while paused or stopped, and the top is the newest one created, not necessarily the one
        // in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // addActivity first removes any earlier entry for the same activity, so it ends up
                // listed once, at the top.
                AppActivities.getSingleton().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppActivities.getSingleton().removeActivity(activity);
            }
        });
    }

    public abstract Context getContext();
}
