package com.fentaza.dmdemo.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;

import com.fentaza.dmdemo.ui.base.MyApplication;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of this package's tests: the home screen after a login, following the screens it starts, reading texts. */
final class Screens {

    private Screens() {
    }

    /** Logs in (phone null: a visitor) and opens the home screen, as the start screen leaves the app. */
    static DMHomeActivity home(String phone) {
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
        // Clears ButterKnife's debounce flag before any click, as settle's comment explains.
        clickable();
        // Anything but null from the login fails here and shows the returned value.
        assertNull(phone == null ? Waits.login(null, null, "visitor") : Waits.login(phone, "123456", "real"));
        return Robolectric.buildActivity(DMHomeActivity.class).setup().get();
    }

    /** Creates and resumes the activity that from started last; from stays resumed. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The start may be posted, so wait for it. getNextStartedActivity then takes it off the
        // queue, and the next follow sees the one after.
        Waits.until("a started " + cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The list of a quote page, once the pager has made it. */
    static RecyclerView quotePage(DMHomeActivity home, String title) {
        RecyclerView[] list = new RecyclerView[1];
        Waits.until("quote page " + title, () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                for (Fragment page : f instanceof DMMarketFragment ? f.getChildFragmentManager().getFragments() : Arrays.<Fragment>asList()) {
                    // A page the pager has not made yet has no view and is skipped until a later
                    // pass.
                    if (title.equals(page.getArguments().getString("title")) && page.getView() != null) {
                        list[0] = page.getView().findViewById(R.id.recycler_quote);
                    }
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /**
     * Runs what the main looper holds before the test ends. ButterKnife's click debounce is a static flag cleared by a
     * posted runnable: dropped with a test's looper, it leaves every later @OnClick of the JVM dead, so home() clears it
     * too (a test of another class may have ended that way).
     */
    static void settle() {
        // idle runs only the tasks due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets view animations run (the watch-list star sends its request when its animation ends). */
    static void animate() {
        // Two seconds of looper time is taken to outlast the star's animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row of a list, top to bottom. */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows laid out as children count, so a row scrolled off the screen is not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The row of a list whose view id shows text. */
    static View row(RecyclerView list, int id, String text) {
        Waits.until("row " + text, () -> column(list, id).contains(text));
        // The loop needs no bound, because the wait above found a child showing the text.
        for (int i = 0; ; i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && text.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
    }

    /** Visible texts under a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, and empty texts are left out.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
