/*
 * Drives the forgot-password, change-password, settings and assets screens through their views,
 * using the helpers from AccountScreensTest. Each refused input must raise exactly one toast with
 * the expected message. After the refusals, the old password still logs in, which shows none of
 * them changed it. The same helpers are used to check the strength bars, the visitor's local
 * colour setting, and which asset buttons each account kind sees. Every screen a test opens is
 * destroyed after that test.
 */
package com.fentaza.dmdemo.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMAssetsActivity;
import com.fentaza.dmdemo.ui.activity.DMForgetPasswordActivity;
import com.fentaza.dmdemo.ui.activity.DMSettingsActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePasswordActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.ui.view.ListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.Waits;

import static com.fentaza.dmdemo.account.AccountScreensTest.click;
import static com.fentaza.dmdemo.account.AccountScreensTest.dialog;
import static com.fentaza.dmdemo.account.AccountScreensTest.fill;
import static com.fentaza.dmdemo.account.AccountScreensTest.open;
import static com.fentaza.dmdemo.account.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input checks and password rules behind the password screens: what they refuse, and that refused input never changes the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void running() {
        // Marks the app as running normally before each test opens its screens.
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
    }

    @After
    public void closeAll() {
        // Destroys every screen opened through open(), most recent first, and empties the list for
        // the next test.
        AccountScreensTest.destroyOpened();
    }

    @Test
    public void forgotPasswordRefusesBadInput() {
        assertNull(Waits.login(null, null, "visitor"));
        DMForgetPasswordActivity s = open(DMForgetPasswordActivity.class, new Intent());
        // With the field still empty, asking for a code is refused with the "input phone" message.
        refused(s, R.id.tv_get_verify_code, R.string.input_phone);
        // A wrongly shaped number is refused both when asking for a code and when moving to the
        // next step.
        fill(s, R.id.et_real_phone, "138-0000");
        refused(s, R.id.tv_get_verify_code, R.string.input_correct_phone);
        refused(s, R.id.btn_next_step, R.string.input_correct_phone);
        // After switching to email, the same et_real_phone field is checked as an address instead.
        click(s.findViewById(R.id.tv_choice_email));
        fill(s, R.id.et_real_phone, "user@example");
        refused(s, R.id.tv_get_verify_code, R.string.input_correct_email);
        // A well-formed but unknown address passes the local check and reaches the server. The
        // refusal then arrives later, so the test waits for that toast instead of using refused().
        fill(s, R.id.et_real_phone, "nobody@example.com");
        click(s.findViewById(R.id.tv_get_verify_code));
        Waits.until("unknown", () -> s.getString(R.string.no_account_info).equals(ShadowToast.getTextOfLatestToast()));
        click(s.findViewById(R.id.tv_choice_phone));
        fill(s, R.id.et_real_phone, "13800000000");
        refused(s, R.id.btn_next_step, R.string.verify_code_cannot_empty);
        fill(s, R.id.et_real_verify_code, "bad");
        // The count is taken before the click because only the arrival of the server's toast is
        // checked, not its text.
        int shown = ShadowToast.shownToastCount();
        click(s.findViewById(R.id.btn_next_step));
        Waits.until("wrong code", () -> ShadowToast.shownToastCount() > shown);
        // A wrong code keeps the screen on step one.
        assertEquals(View.GONE, s.findViewById(R.id.ll_step2).getVisibility());

        click(s.findViewById(R.id.tv_get_verify_code));
        Waits.until("code sent", () -> s.getString(R.string.verify_code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // lastCode reads the code the test backend issued for this number, so the next step
        // succeeds.
        fill(s, R.id.et_real_verify_code, BackendServer.lastCode("13800000000"));
        click(s.findViewById(R.id.btn_next_step));
        Waits.until("step 2", () -> s.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        refused(s, R.id.btn_confirm, R.string.new_password_cannot_empty);
        fill(s, R.id.et_new_password, "abc12345");
        fill(s, R.id.et_repeat_password, "abc12346");
        refused(s, R.id.btn_confirm, R.string.password_not_same);
        // Each of these is refused: four characters, letters only, digits only, one with a space,
        // and seventeen characters.
        for (String weak : new String[]{"ab12", "abcdefgh", "12345678", "abc 12345", "abcdefgh12345678x"}) {
            fill(s, R.id.et_new_password, weak);
            fill(s, R.id.et_repeat_password, weak);
            refused(s, R.id.btn_confirm, R.string.password_format_error);
        }
        // The success panel never appears, so no reset went through.
        assertEquals(View.GONE, s.findViewById(R.id.ll_success).getVisibility());
        // The old password still logs in, proving none of the refused attempts changed it.
        assertNull(Waits.login("13800000000", "123456", "real"));
    }

    @Test
    public void changePasswordRefusesBadInput() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        DMUpdatePasswordActivity s = open(DMUpdatePasswordActivity.class);
        fill(s, R.id.et_new_password, "abc12345");
        // With only the new password filled in, the missing repeat is reported before the missing
        // old password.
        refused(s, R.id.btn_commit, R.string.repeat_password_demand);
        fill(s, R.id.et_repeat_password, "abc12345");
        refused(s, R.id.btn_commit, R.string.old_password_demand);
        fill(s, R.id.et_old_password, "123456");
        // The five-character, letters-only, digits-only and seventeen-character passwords are
        // refused on this screen as well.
        for (String weak : new String[]{"a1b2c", "abcdefgh", "12345678", "abcdefgh12345678x"}) {
            fill(s, R.id.et_new_password, weak);
            fill(s, R.id.et_repeat_password, weak);
            refused(s, R.id.btn_commit, R.string.password_format_error);
        }
        fill(s, R.id.et_old_password, "654321");
        // "abc123" passes the format check here, so the click reaches the server. The server then
        // refuses it because of the wrong old password.
        fill(s, R.id.et_new_password, "abc123");
        fill(s, R.id.et_repeat_password, "abc123");
        int shown = ShadowToast.shownToastCount();
        click(s.findViewById(R.id.btn_commit));
        Waits.until("wrong old password", () -> ShadowToast.shownToastCount() > shown);
        // The account stays logged in. A successful change turns it into a visitor, as
        // changedPasswordLogsIn shows.
        assertFalse(DMLoginManager.getInstance().hasGuest());
        assertNull(Waits.login("13800000000", "123456", "real"));
    }

    @Test
    public void strengthBarsFollowTheNewPassword() {
        // No login is needed: the bars follow only what is typed.
        DMUpdatePasswordActivity s = open(DMUpdatePasswordActivity.class);
        int white = s.getResources().getColor(R.color.white);
        int[] bars = {R.id.tv_level_weak, R.id.tv_level_miduim, R.id.tv_level_strong};
        String[] typed = {"abc", "abcdef", "abc123", "Abc123", "Ab1#cd", ""};
        // These are the indexes of the bar whose text turns white. "abc" and "abcdef" light the
        // weak bar, "abc123" the middle one, "Abc123" and "Ab1#cd" the strong one, and "" lights
        // none (-1).
        int[] lit = {0, 0, 1, 2, 2, -1};
        for (int i = 0; i < typed.length; i++) {
            fill(s, R.id.et_new_password, typed[i]);
            for (int b = 0; b < bars.length; b++) {
                int colour = ((TextView) s.findViewById(bars[b])).getCurrentTextColor();
                if (b == lit[i]) {
                    // The typed text is passed as the assertion message, so a failure names the
                    // input that caused it.
                    assertEquals(typed[i], white, colour);
                } else {
                    assertNotEquals(typed[i], white, colour);
                }
            }
        }
    }

    @Test
    public void visitorSettingsKeepTheColourLocally() {
        assertNull(Waits.login(null, null, "visitor"));
        // Status 2 is set before the screen opens, and the screen shows it as red rise, green
        // fall.
        DMConfig.COLOR_STATUS = 2;
        DMSettingsActivity s = open(DMSettingsActivity.class);
        // A visitor gets neither the sign-out entry nor the password-change entry.
        assertEquals(View.GONE, s.findViewById(R.id.tv_sign_out).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_update_password).getVisibility());
        assertEquals(s.getString(R.string.red_rise_green_fall), text(s, R.id.tv_color_status));
        click(s.findViewById(R.id.ll_change_color));
        // The second list item sets status 1. It is kept in the config and in local storage, while
        // the real-account test also posts the choice to the server.
        click(((LinearLayout) dialog(ListDialog.class).findViewById(R.id.ll_list_items)).getChildAt(1));
        assertEquals(1, DMConfig.COLOR_STATUS);
        assertEquals(1, SpUtils.getInstance().getColorType());
        assertEquals(s.getString(R.string.green_rise_red_fall), text(s, R.id.tv_color_status));
    }

    @Test
    public void assetsFollowTheAccountKind() {
        // 13800000000 also has a real account. When it logs in as demo, "open real" is shown and
        // "deposit" is hidden.
        assertNull(Waits.login("13800000000", "123456", "demo"));
        DMAssetsActivity demo = open(DMAssetsActivity.class);
        assertEquals(View.VISIBLE, demo.findViewById(R.id.btn_open_real).getVisibility());
        assertEquals(View.GONE, demo.findViewById(R.id.btn_deposit).getVisibility());
        assertNull(Waits.login("13900000000", "123456", "demo"));
        DMAssetsActivity demoOnly = open(DMAssetsActivity.class);
        // The demo-only account 13900000000 gets no "open real" button.
        assertEquals(View.GONE, demoOnly.findViewById(R.id.btn_open_real).getVisibility());
        assertNull(Waits.login(null, null, "visitor"));
        DMAssetsActivity visitor = open(DMAssetsActivity.class);
        // For a visitor, the assets screen finishes itself and shows the "login first" toast.
        assertTrue(visitor.isFinishing());
        assertEquals(visitor.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks and expects the screen to refuse with that message at once, before any request. */
    private static void refused(Activity s, int button, int message) {
        int shown = ShadowToast.shownToastCount();
        click(s.findViewById(button));
        // This checks equality, not "at least", so a second toast from the same click also fails.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(s.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
