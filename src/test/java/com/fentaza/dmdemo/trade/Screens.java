package com.fentaza.dmdemo.trade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dmdemo.ui.base.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.WeakHashMap;

import harness.HarnessApp;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follows the app's screens as the device does: each started one is created and resumed; only a finished one is ever
 * stopped, while another is still started (the app quits when its last started screen stops).
 */
final class Screens {

    private Screens() {
    }

    /** Prices stand still and the user is logged in. */
    static void loggedIn(String type) {
        // Stops the server's own price moves, so tests set prices themselves.
        HarnessApp.server.setMoving(false);
        assertNull(Waits.login("13800000000", "123456", type));
    }

    /**
     * Weak keys, so screens from earlier tests can still be collected.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    /** Opens a screen of the app as started (as its chooser and splash leave it). */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** A screen that has finished goes away as on the device (the one below it is still started). */
    static void gone(Activity a) {
        Waits.until(a.getClass().getSimpleName() + " finished", a::isFinishing);
        // The screen below stays started, so this stop is never the app's last.
        controllers.get(a).pause().stop().destroy();
    }

    /** Waits until the screen starts another, checks which, and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        // Taking the started intent removes it from the queue, so it is kept here.
        Waits.until(cls.getSimpleName(), () -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    /** Hands a finished screen's result to the one that started it. */
    static void back(Activity from, Activity to) {
        Waits.until(from.getClass().getSimpleName() + " finished", from::isFinishing);
        // The result carries the finished screen's own intent and result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The user's next tap comes later than the app's fast-click window (OtherUtils, 500 ms). */
    static void pause() {
        try {
            // 600 ms is more than the 500 ms window.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Row i of a list once it holds n rows, laid out as on a 1080 x 1920 screen. */
    static View row(final RecyclerView list, int i, final int n) {
        Waits.until(n + " rows", () -> list.getAdapter().getItemCount() == n);
        // The width is exact; the height is at most a screen, so the list is only as tall as its
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Layout binds the rows to views; without it, no row could be found by position.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(i);
    }
}
