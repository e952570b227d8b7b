package com.fentaza.dmdemo.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMSelectFileActivity;
import com.fentaza.dmdemo.ui.activity.DMStartActivity;
import com.fentaza.dmdemo.ui.view.UpdateDialog;
import com.jalvenix.ui.activity.DMHomeActivity;
import com.jalvenix.ui.view.PrivacyDialog;
import com.jalvenix.utils.CustomSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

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

    @Test
    public void firstLaunchAcceptedLogsInAsVisitorAndOpensHome() {
        DMStartActivity start = choose(R.id.btn_review_before, true);
        Dialog privacy = latest(PrivacyDialog.class);
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        DMHomeActivity home = next(start, DMHomeActivity.class);
        assertTrue(start.isFinishing());
        assertTrue(DMLoginManager.getInstance().hasGuest());
        assertFalse(SpUtils.getInstance().getToken().isEmpty());
        assertFalse(CustomSpUtils.getInstance().getFirstLauncher());
        assertEquals(R.id.tv_tab_self, ((LinearLayout) home.findViewById(R.id.ll_home_tabs)).getChildAt(0).getId());
    }

    @Test
    public void privacyDeclinedClosesTheStartScreen() {
        DMStartActivity start = choose(R.id.btn_review_before, true);
        latest(PrivacyDialog.class).findViewById(R.id.tv_privacy_disagree).performClick();
        Waits.until("start screen closed", start::isFinishing);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(CustomSpUtils.getInstance().getFirstLauncher());
    }

    @Test
    public void secondChoiceAppliesItsConfigFile() {
        DMStartActivity start = choose(R.id.btn_review_after, true);
        Dialog privacy = latest(PrivacyDialog.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_privacy_title)).getText().toString());
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        DMHomeActivity home = next(start, DMHomeActivity.class);
        assertEquals("review", DMConfig.UTM_SOURCE);
        assertEquals(Arrays.asList("/quote", "/self", "/trade", "/mine"), SpUtils.getInstance().getTabs());
        assertEquals(R.id.tv_tab_quote, ((LinearLayout) home.findViewById(R.id.ll_home_tabs)).getChildAt(0).getId());
        assertTrue(home.findViewById(R.id.tv_tab_quote).isSelected());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloads() throws Exception {
        HarnessApp.server.setNewestVersion(253, 0);
        shadowOf(HarnessApp.getAppContext().getPackageManager()).setCanRequestPackageInstalls(true);
        DMStartActivity start = choose(R.id.btn_review_before, false);
        Dialog update = latest(UpdateDialog.class);
        assertTrue(((TextView) update.findViewById(R.id.tv_update_content)).getText().toString().contains("253"));
        update.findViewById(R.id.tv_update_positive).performClick();
        Intent install = value("install", () -> shadowOf(start).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(start.getExternalCacheDir() != null ? start.getExternalCacheDir() : start.getCacheDir(), "update.apk");
        try (InputStream in = new URL(HarnessApp.server.httpUrl() + "/download/app.apk").openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                served.write(b, 0, n);
            }
            assertArrayEquals(served.toByteArray(), Files.readAllBytes(apk.toPath()));
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Opens the chooser on a fresh or a later launch, clicks a config button and follows it to the start screen. */
    private static DMStartActivity choose(int button, boolean firstLaunch) {
        CustomSpUtils.getInstance().setFirstLauncher(firstLaunch);
        SpUtils.getInstance().setLoginPassword(SpUtils.getInstance().getLoginName(), "");
        Activity chooser = Robolectric.buildActivity(DMSelectFileActivity.class).setup().get();
        chooser.findViewById(button).performClick();
        assertTrue(chooser.isFinishing());
        return next(chooser, DMStartActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = value(cls.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T> T value(String what, Callable<T> get) {
        AtomicReference<T> got = new AtomicReference<>();
        Waits.until(what, () -> {
            got.set(get.call());
            return got.get() != null;
        });
        return got.get();
    }

    private static Dialog latest(Class<? extends Dialog> cls) {
        return value(cls.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return cls.isInstance(d) && d.isShowing() ? d : null;
        });
    }
}
