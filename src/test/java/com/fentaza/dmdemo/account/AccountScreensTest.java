/*
 * Opens each account screen as a Robolectric activity and drives it through its views. It then
 * checks the screen together with the login manager, the stored preferences, the colour config
 * and, through direct requests, the test backend. Its static helpers (open, click, fill, text,
 * dialog, destroyOpened) are also used by AccountRulesTest. Every activity started through open is
 * recorded in OPENED and destroyed after each test, last opened first. Results that arrive
 * asynchronously, such as toasts, login changes and colour updates, are awaited with Waits.until.
 */
package com.fentaza.dmdemo.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.HttpUtils;
import com.fentaza.dm.http.bean.HttpHead;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMAssetsActivity;
import com.fentaza.dmdemo.ui.activity.DMForgetPasswordActivity;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;
import com.fentaza.dmdemo.ui.activity.DMOpenAccountActivity;
import com.fentaza.dmdemo.ui.activity.DMRegisterActivity;
import com.fentaza.dmdemo.ui.activity.DMSettingsActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePasswordActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.ui.view.ActionDialog;
import com.fentaza.dmdemo.ui.view.ListDialog;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens (settings, password change and reset, assets, open-account and register pages), each driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** The screens a test opened; destroyed after it (as Android destroys finished ones), so that their subscriptions end with it. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void running() {
        // Marks the app as running normally before each test opens its screens.
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
    }

    @After
    public void closeAll() {
        destroyOpened();
    }

    @Test
    public void settingsColourSchemeReachesTheServer() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        // The account's stored colour (1) is read after login. Waiting for it means the switch to
        // 2 below is a real change.
        Waits.until("colour read", () -> DMConfig.COLOR_STATUS == 1);
        DMSettingsActivity settings = open(DMSettingsActivity.class);
        click(settings.findViewById(R.id.ll_change_color));
        // The first list item sets status 2, while the second sets 1 (see AccountRulesTest).
        click(((LinearLayout) dialog(ListDialog.class).findViewById(R.id.ll_list_items)).getChildAt(0));
        Waits.until("colour 2", () -> DMConfig.COLOR_STATUS == 2);
        assertEquals(settings.getString(R.string.red_rise_green_fall), text(settings, R.id.tv_color_status));
        // An anonymous subclass, so the UpdateInfoResp type argument is recorded in its class.
        Waits.Reply<UpdateInfoResp> stored = new Waits.Reply<UpdateInfoResp>() { };
        HttpUtils.post("/account/appProperties/getUserConfiInfo", new HttpHead(), stored);
        // Reading the config back from the server shows the chosen type 2 was stored there, not
        // only locally.
        assertEquals(2, stored.get().getType());
    }

    @Test
    public void settingsSignOutGoesOnAsVisitor() {
        // Resetting to 0 first ensures the wait below sees the account's value arrive, not a
        // leftover from an earlier test.
        DMConfig.COLOR_STATUS = 0;
        assertNull(Waits.login("13800000000", "123456", "real"));
        Waits.until("the account's colour", () -> DMConfig.COLOR_STATUS == 1);
        // The value stored locally here is the colour the visitor ends up with after signing out,
        // as the last line checks.
        SpUtils.getInstance().setColorType(2);
        open(DMHomeActivity.class);
        DMSettingsActivity settings = open(DMSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_sign_out).getVisibility());
        click(settings.findViewById(R.id.tv_sign_out));
        click(dialog(ActionDialog.class).findViewById(R.id.tv_action_confirm));
        Waits.until("settings closed", settings::isFinishing);
        Waits.until("visitor", () -> DMLoginManager.getInstance().hasGuest());
        // Signing out clears the password saved for this login name.
        assertEquals("", SpUtils.getInstance().getLoginPassword("13800000000"));
        Waits.until("the visitor's colour", () -> DMConfig.COLOR_STATUS == 2);
    }

    @Test
    public void changedPasswordLogsIn() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        DMUpdatePasswordActivity screen = open(DMUpdatePasswordActivity.class);
        fill(screen, R.id.et_old_password, "123456");
        fill(screen, R.id.et_new_password, "abc12345");
        fill(screen, R.id.et_repeat_password, "abc12345");
        click(screen.findViewById(R.id.btn_commit));
        Waits.until("success", () -> screen.getString(R.string.update_passwd_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful change leaves the session as a visitor.
        assertTrue(DMLoginManager.getInstance().hasGuest());
        // Advancing the main looper's clock by one second lets work posted with a delay run before
        // the screen's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals(DMLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The old password is now refused and the new one is accepted.
        assertNotNull(Waits.login("13800000000", "123456", "real"));
        assertNull(Waits.login("13800000000", "abc12345", "real"));
    }

    @Test
    public void forgottenPasswordResetByPhone() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        DMHomeActivity home = open(DMHomeActivity.class);
        // "go to login" logs out as a visitor, closes every screen and opens the login screen
        Waits.event("Login_suc", String.class, () -> reset(false, "13800000000", "new123456"));
        // Going to login finishes the home screen too.
        assertTrue(home.isFinishing());
        // The login screen is built from the intent the home screen started, so it gets the same
        // extras.
        DMLoginActivity login = open(DMLoginActivity.class, shadowOf(home).getNextStartedActivity());
        fill(login, R.id.et_password, "new123456");
        click(login.findViewById(R.id.btn_login));
        Waits.until("login closed", login::isFinishing);
        // The new password logs in as a real account and leads to the home screen.
        assertEquals("real", DMLoginManager.getInstance().accountType);
        assertEquals(DMHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordResetByEmail() {
        assertNull(Waits.login(null, null, "visitor"));
        // The reset starts as a visitor by email. The address then logs in as a demo account with
        // the new password.
        reset(true, "demo@example.com", "mail1234");
        assertNull(Waits.login("demo@example.com", "mail1234", "demo"));
    }

    @Test
    public void assetsShowTheAccountFigures() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        DMAssetsActivity assets = open(DMAssetsActivity.class);
        assertEquals(View.VISIBLE, assets.findViewById(R.id.ll_money_zone).getVisibility());
        // With a 10000 balance and nothing open, equity and free margin are both 10000.00 and used
        // margin is 0.00, shown to two decimals.
        assertEquals("10000.00", text(assets, R.id.tv_equity));
        assertEquals("10000.00", text(assets, R.id.tv_margin_available));
        assertEquals("0.00", text(assets, R.id.tv_margin));
        assertEquals(View.VISIBLE, assets.findViewById(R.id.btn_deposit).getVisibility());
        // A real account sees "deposit" and not "open real", the reverse of the demo login in
        // AccountRulesTest.
        assertEquals(View.GONE, assets.findViewById(R.id.btn_open_real).getVisibility());
    }

    @Test
    public void openAccountShowsRealThenDemoPage() {
        assertNull(Waits.login(null, null, "visitor"));
        DMOpenAccountActivity screen = open(DMOpenAccountActivity.class);
        // Fragment 0 holds the real-account page and fragment 1 the demo page. Each has a WebView
        // nested inside it, which web() finds.
        View real = screen.getSupportFragmentManager().getFragments().get(0).getView();
        View demo = screen.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(DMLoginManager.getInstance().getWebUrl("openRealAccount"), shadowOf(web(real)).getLastLoadedUrl());
        assertEquals(DMLoginManager.getInstance().getWebUrl("openDemoAccount"), shadowOf(web(demo)).getLastLoadedUrl());
        // The demo page starts hidden, so the real page is the one shown first.
        assertEquals(View.GONE, demo.getVisibility());
        click(screen.findViewById(R.id.tv_demo_view));
        assertEquals(View.VISIBLE, demo.getVisibility());
        assertEquals(View.GONE, real.getVisibility());
        assertTrue(screen.findViewById(R.id.tv_demo_view).isSelected());
        // recreated (as on a rotation), it keeps its two pages and shows the real one with its tab
        ActivityController<?> controller = OPENED.get(OPENED.size() - 1).recreate();
        DMOpenAccountActivity again = (DMOpenAccountActivity) controller.get();
        // After the restore the count is still two, so the pages are not added a second time.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, again.getSupportFragmentManager().getFragments().get(0).getView().getVisibility());
        click(again.findViewById(R.id.tv_demo_view));
        assertEquals(View.VISIBLE, again.getSupportFragmentManager().getFragments().get(1).getView().getVisibility());
    }

    @Test
    public void registerSwitchesBetweenDemoAndReal() {
        // No login is needed for the register screen.
        DMRegisterActivity screen = open(DMRegisterActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_register_demo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_register_real).getVisibility());
        click(screen.findViewById(R.id.tv_switch));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_register_demo).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_register_real).getVisibility());
        // When the real form is showing, the switch label offers the demo account instead.
        assertEquals(screen.getString(R.string.open_demo_account), text(screen, R.id.tv_switch));
    }

    /** Goes through the forgot-password screen: the code sent to the phone or address, then the new password. */
    private static void reset(boolean email, String name, String password) {
        DMForgetPasswordActivity screen = open(DMForgetPasswordActivity.class, new Intent().putExtra("title", "忘记密码"));
        // Both choices use the same et_real_phone field for the number or the address.
        click(screen.findViewById(email ? R.id.tv_choice_email : R.id.tv_choice_phone));
        fill(screen, R.id.et_real_phone, name);
        click(screen.findViewById(R.id.tv_get_verify_code));
        Waits.until("code sent", () -> screen.getString(R.string.verify_code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // lastCode reads the code the test backend issued to this phone number or address.
        fill(screen, R.id.et_real_verify_code, BackendServer.lastCode(name));
        click(screen.findViewById(R.id.btn_next_step));
        Waits.until("step 2", () -> screen.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        fill(screen, R.id.et_new_password, password);
        fill(screen, R.id.et_repeat_password, password);
        click(screen.findViewById(R.id.btn_confirm));
        Waits.until("reset", () -> screen.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        click(screen.findViewById(R.id.btn_go_login));
        // The click finishes the screen at once. In forgottenPasswordResetByPhone it also logs out
        // to a visitor and closes the home screen.
        assertTrue(screen.isFinishing());
    }

    static void destroyOpened() {
        // Removing from the end destroys the screens in reverse order of opening and leaves OPENED
        // empty.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.remove(i).destroy();
        }
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static Dialog dialog(Class<? extends Dialog> cls) {
        // Waits until the newest dialog is of the wanted class and showing. The class's simple
        // name labels the wait.
        Waits.until(cls.getSimpleName(), () -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks, then lets the main looper run (the bound views' debouncing re-enables clicks from there). */
    static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText runs the field's text watchers at once, which is why the strength bars can be
     * checked right after filling without idling.
     */
    static void fill(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static WebView web(View view) {
        // A depth-first search that returns the first WebView in child order, or null when there
        // is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test sits inside the loop condition, so a leaf view that is not a
        // ViewGroup skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
