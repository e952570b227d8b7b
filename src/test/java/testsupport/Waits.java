package testsupport;

import android.os.Looper;

import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the app's asynchronous work (HTTP callbacks, websocket events) has brought a condition about. */
public final class Waits {

    private Waits() {
    }

    public static void until(String what, Callable<Boolean> condition) {
        // Wall-clock deadline of 20 s; a false condition is retried until then.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Runs the tasks posted to the main looper; HTTP and websocket threads post their
                // results there, and they run only when the test idles it.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error, so it passes the catch below
                    // unwrapped.
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test with the
            // wait's name.
            throw new AssertionError(what, e);
        }
    }

    /** Waits for the next post of an RxBus tag and returns its payload. */
    public static <T> T event(String tag, Class<T> type, Runnable action) {
        final AtomicReference<T> got = new AtomicReference<>();
        // Registered before the action runs, so a post made during it is not missed; a later post
        // overwrites an earlier one.
        Disposable d = RxBus.getInstance().register(tag, type).subscribe(got::set);
        try {
            action.run();
            until(tag, () -> got.get() != null);
            return got.get();
        } finally {
            // Unregisters even when the wait times out.
            d.dispose();
        }
    }

    /** Logs in through DMLoginManager as the app does; returns null on "Login_suc", else the "Login_Fail" message. */
    public static String login(String name, String password, String type) {
        final AtomicReference<String> ok = new AtomicReference<>();
        final AtomicReference<String> fail = new AtomicReference<>();
        Disposable s = RxBus.getInstance().register("Login_suc", String.class).subscribe(ok::set);
        Disposable f = RxBus.getInstance().register("Login_Fail", String.class).subscribe(fail::set);
        try {
            DMLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), name, password, type);
            until("login", () -> ok.get() != null || fail.get() != null);
            // If both tags were posted, success wins.
            return ok.get() != null ? null : fail.get();
        } finally {
            s.dispose();
            f.dispose();
        }
    }

    /**
     * An HttpCallBack that keeps its outcome. Subclass it anonymously ({@code new Waits.Reply<Foo>() {}}) so that HttpUtils
     * reads T from it as it does from the app's callbacks.
     */
    public abstract static class Reply<T> extends HttpCallBack<T> {
        /**
         * Volatile because the callback may run on another thread: data, code and msg are written
         * before done and read after it, so they are seen.
         */
        private volatile boolean done;
        private T data;
        private String code;
        private String msg;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done = true;
        }

        /** Waits for the reply and returns its data; a failure fails the test. */
        public T get() {
            until("reply", () -> done);
            if (code != null) {
                fail("failed: " + code + " " + msg);
            }
            return data;
        }

        /** Waits for a failure and returns {code, message}. */
        public String[] error() {
            until("reply", () -> done);
            if (code == null) {
                fail("succeeded: " + data);
            }
            return new String[]{code, msg};
        }
    }
}
