/*
 * Drives the app's launch path under Robolectric: the config chooser, the start screen with its
 * privacy notice and update check, then the home screen. `choose` sets the first-launch flag,
 * clicks a config button and builds the start screen from the intent the chooser sent. `next` does
 * the same for any later screen, and `value` polls a source until it yields something non-null.
 * `latest` uses `value` to find the showing dialog of a given class. Every controller built here
 * goes into `built`, which is destroyed after each test, so no screen outlives its test.
 */
package com.fentaza.dmdemo.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMSelectFileActivity;
import com.fentaza.dmdemo.ui.activity.DMStartActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.ui.view.UpdateDialog;
import com.jalvenix.ui.activity.DMHomeActivity;
import com.jalvenix.ui.view.PrivacyDialog;
import com.jalvenix.utils.CustomSpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import harness.HarnessApp;
import testsupport.Waits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the config chooser, the start screen with its privacy notice and update check, the visitor login, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** Destroyed after each test, as Android destroys finished screens: a start screen left alive would act on later logins. */
    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void destroy() {
        // Walks backwards so the screens built last, such as home after start, are destroyed
        // before the ones that started them.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).destroy();
        }
    }

    @Test
    public void firstLaunchAcceptedLogsInAsVisitorAndOpensHome() {
        // A first launch makes the start screen show the privacy notice before doing anything
        // else.
        DMStartActivity start = choose(R.id.btn_review_before, true);
        Dialog privacy = latest(PrivacyDialog.class);
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        // Agreeing lets the start screen log in as a visitor and start home. `next` waits for that
        // intent, so the asserts below see the finished login.
        DMHomeActivity home = next(start, DMHomeActivity.class);
        assertTrue(start.isFinishing());
        assertTrue(DMLoginManager.getInstance().hasGuest());
        assertFalse(SpUtils.getInstance().getToken().isEmpty());
        // Agreeing clears the first-launch flag, so later launches skip the notice.
        assertFalse(CustomSpUtils.getInstance().getFirstLauncher());
        // Under this config the first tab of the home bar is the self tab, unlike the
        // `btn_review_after` config in the next test.
        assertEquals(R.id.tv_tab_self, ((LinearLayout) home.findViewById(R.id.ll_home_tabs)).getChildAt(0).getId());
    }

    @Test
    public void privacyDeclinedClosesTheStartScreen() {
        DMStartActivity start = choose(R.id.btn_review_before, true);
        latest(PrivacyDialog.class).findViewById(R.id.tv_privacy_disagree).performClick();
        // Declining finishes the start screen asynchronously, so the test waits instead of
        // checking at once.
        Waits.until("start screen closed", start::isFinishing);
        // Declining starts no screen, and the first-launch flag stays set, so the notice would be
        // shown again.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(CustomSpUtils.getInstance().getFirstLauncher());
    }

    @Test
    public void secondChoiceAppliesItsConfigFile() {
        DMStartActivity start = choose(R.id.btn_review_after, true);
        Dialog privacy = latest(PrivacyDialog.class);
        // Checks that the notice is the privacy dialog with its expected title before agreeing to
        // it.
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_privacy_title)).getText().toString());
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        DMHomeActivity home = next(start, DMHomeActivity.class);
        // The second button's config file sets the source tag and the tab order, with the quote
        // tab first and selected on home.
        assertEquals("review", DMConfig.UTM_SOURCE);
        assertEquals(Arrays.asList("/quote", "/self", "/trade", "/mine"), SpUtils.getInstance().getTabs());
        assertEquals(R.id.tv_tab_quote, ((LinearLayout) home.findViewById(R.id.ll_home_tabs)).getChildAt(0).getId());
        assertTrue(home.findViewById(R.id.tv_tab_quote).isSelected());

        // a config without a custom section starts too; one that can't be read is tried once and starts nothing
        MyApplication.Config_file = "err_code.json";
        // the start screen still open from the chooser takes that login too: its home is dropped
        shadowOf(next(start(), DMHomeActivity.class)).clearNextStartedActivities();
        // A file name with no readable config: the fetch fails and the start screen never moves
        // on.
        MyApplication.Config_file = "none.json";
        DMStartActivity start2 = start();
        // The failure is seen only through the app's log under the `ConfigTest` tag. `start()` has
        // cleared the log, so an earlier launch's entry cannot satisfy this wait.
        Waits.until("config fetch failed", () -> ShadowLog.getLogsForTag("ConfigTest").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
        assertNull(shadowOf(start2).getNextStartedActivity());
    }

    /**
     * Builds a start screen directly, without the chooser, using whatever
     * `MyApplication.Config_file` currently names. Log entries from earlier launches are dropped
     * first, and the controller is tracked for destruction.
     */
    private DMStartActivity start() {
        ShadowLog.clear();
        ActivityController<DMStartActivity> controller = Robolectric.buildActivity(DMStartActivity.class).setup();
        built.add(controller);
        return controller.get();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloads() throws Exception {
        // The server reports version 253 as newest, so the start screen offers an update. A later
        // launch is used so the privacy notice does not come first.
        HarnessApp.server.setNewestVersion(253, 0);
        DMStartActivity start = choose(R.id.btn_review_before, false);
        Dialog update = latest(UpdateDialog.class);
        assertTrue(((TextView) update.findViewById(R.id.tv_update_content)).getText().toString().contains("253"));
        update.findViewById(R.id.tv_update_positive).performClick();
        // Each poll takes the next for-result intent and returns null unless it asks for
        // unknown-source install permission, so other intents are passed over until that one
        // comes.
        ShadowActivity.IntentForResult ask = value("ask to install", () -> {
            ShadowActivity.IntentForResult r = shadowOf(start).getNextStartedActivityForResult();
            return r != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(r.intent.getAction()) ? r : null;
        });
        // The permission request is tracked under request code 500. The result delivered below has
        // to match that code for the install to continue.
        assertEquals(500, ask.requestCode);
        // The download lands in the external cache dir when one exists, otherwise in the internal
        // cache dir.
        File apk = new File(start.getExternalCacheDir() != null ? start.getExternalCacheDir() : start.getCacheDir(), "update.apk");
        assertArrayEquals(entries(new URL(HarnessApp.server.httpUrl() + "/download/app.apk").openStream()),
                entries(new FileInputStream(apk)));
        // Permission is granted first, so that when the start screen gets the result its check
        // passes and it starts the install intent.
        shadowOf(start.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(start).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = value("install", () -> {
            Intent i = shadowOf(start).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        // The install intent is an `ACTION_VIEW` with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * The test expects a null result from this login, then checks that the next launch logs into
     * the remembered real account rather than a visitor.
     */
    @Test
    public void rememberedAccountLogsInAtStartElseVisitor() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        next(choose(R.id.btn_review_before, false), DMHomeActivity.class);
        assertFalse(DMLoginManager.getInstance().hasGuest());
        assertEquals("80000001", DMLoginManager.getInstance().accountNo);
        // Replaces the remembered password with a different value, so the start-up login cannot
        // sign in and falls back to a visitor.
        SpUtils.getInstance().setLoginPassword("13800000000", "0123456789abcdef0123456789abcdef");
        next(choose(R.id.btn_review_before, false), DMHomeActivity.class);
        assertTrue(DMLoginManager.getInstance().hasGuest());
    }

    /** Opens the chooser on a fresh or a later launch, clicks a config button and follows it to the start screen. */
    private DMStartActivity choose(int button, boolean firstLaunch) {
        // Set before the chooser is built, because the start screen it leads to reads this flag to
        // decide whether to show the privacy notice.
        CustomSpUtils.getInstance().setFirstLauncher(firstLaunch);
        ActivityController<DMSelectFileActivity> controller = Robolectric.buildActivity(DMSelectFileActivity.class).setup();
        built.add(controller);
        Activity chooser = controller.get();
        chooser.findViewById(button).performClick();
        // The chooser finishes itself when a config is picked, leaving only the start screen.
        assertTrue(chooser.isFinishing());
        return next(chooser, DMStartActivity.class);
    }

    /**
     * Waits for the screen to start another, checks its class and builds it from that very intent,
     * so its extras arrive. The new controller is tracked for destruction.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = value(cls.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** The names and contents of a zip's entries (the served archive is built afresh, with new entry times, on each request). */
    private static byte[] entries(InputStream in) throws IOException {
        // Writes each entry's name bytes followed by its content bytes into one array. Two
        // archives with the same entries in the same order give equal arrays even when their
        // timestamps differ.
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] b = new byte[8192];
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                all.write(e.getName().getBytes("UTF-8"));
                // `read` on a `ZipInputStream` returns -1 at the end of the current entry, not the
                // whole stream, so the outer loop moves on to the next entry.
                for (int n; (n = zip.read(b)) != -1; ) {
                    all.write(b, 0, n);
                }
            }
        }
        // Guards against both sides reading as empty (for example if neither is a zip), which
        // would make the arrays equal with nothing compared.
        assertTrue(all.size() > 0);
        return all.toByteArray();
    }

    /**
     * Polls `get` through `Waits.until` and returns the first non-null result. The
     * `AtomicReference` carries the value out of the lambda, which cannot assign a local variable.
     */
    private static <T> T value(String what, Callable<T> get) {
        AtomicReference<T> got = new AtomicReference<>();
        Waits.until(what, () -> {
            got.set(get.call());
            return got.get() != null;
        });
        return got.get();
    }

    /**
     * Only the most recent dialog counts, and only while it shows and is of the class asked for.
     * An older or dismissed dialog keeps the wait going.
     */
    private static Dialog latest(Class<? extends Dialog> cls) {
        return value(cls.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return cls.isInstance(d) && d.isShowing() ? d : null;
        });
    }
}
