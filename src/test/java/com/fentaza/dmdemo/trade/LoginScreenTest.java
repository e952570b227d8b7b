/*
 * Drives the login screen: an account-and-password login into the demo account and the pre-filled
 * fields when the screen is opened again, a refused password that leaves the screen open, and a
 * verify-code login. The verify-code test first tries a code known to differ from the one the
 * backend issued, then the right one. It ends by checking that a later visitor login no longer
 * carries the real account's session.
 */
package com.fentaza.dmdemo.trade;

import android.widget.Switch;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import testsupport.Waits;

import static com.fentaza.dmdemo.trade.Screens.click;
import static com.fentaza.dmdemo.trade.Screens.text;
import static com.fentaza.dmdemo.trade.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screen: account and password into the real or demo account, a refusal, the verify-code login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * A fresh login screen, opened before each test.
     */
    private DMLoginActivity screen;

    @Before
    public void open() {
        screen = Screens.open(DMLoginActivity.class, null);
    }

    @Test
    public void accountLoginEntersTheChosenAccountAndIsRemembered() {
        // The test types into the fields directly, with no key events.
        type(screen, R.id.et_account, "13800000000");
        type(screen, R.id.et_password, "123456");
        ((Switch) screen.findViewById(R.id.switch_real)).setChecked(false);
        click(screen, R.id.btn_login);
        Waits.until("login screen closed", screen::isFinishing);
        assertEquals("demo", DMLoginManager.getInstance().accountType);
        assertEquals("90000001", DMLoginManager.getInstance().accountNo);

        // Reopening shows the account and switch position remembered from the last login.
        DMLoginActivity again = Screens.open(DMLoginActivity.class, null);
        assertEquals("13800000000", text(again, R.id.et_account));
        assertFalse(((Switch) again.findViewById(R.id.switch_real)).isChecked());
    }

    @Test
    public void wrongPasswordIsShownAndTheScreenStays() {
        type(screen, R.id.et_account, "13800000000");
        type(screen, R.id.et_password, "654321");
        click(screen, R.id.btn_login);
        // The refusal appears as a toast, matched only by its ending.
        Waits.until("refusal shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("或密码错误"));
        assertFalse(screen.isFinishing());
        // After a refusal the screen stays open and its loading dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void verifyCodeLoginEndsInTheRealAccount() {
        click(screen, R.id.tv_tab_code);
        type(screen, R.id.et_phone_email, "13800000000");
        click(screen, R.id.tv_get_verify_code);
        Waits.until("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the test backend issued for this number.
        String code = BackendServer.lastCode("13800000000");
        // Picks a code certain to differ from the issued one, so the first attempt is refused.
        type(screen, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
        click(screen, R.id.btn_login);
        Waits.until("wrong code shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码错误"));
        assertFalse(screen.isFinishing());
        // The right code after a refused one still logs in, into the real account.
        type(screen, R.id.et_verify_code, code);
        click(screen, R.id.btn_login);
        Waits.until("login screen closed", screen::isFinishing);
        assertEquals("real", DMLoginManager.getInstance().accountType);
        assertEquals("80000001", DMLoginManager.getInstance().accountNo);

        // a sign-out's visitor login afterwards is a visitor again, not the kept session
        assertNull(Waits.login(null, null, "visitor"));
        Waits.Reply<ArrayList<SelfSymbol>> reply = new Waits.Reply<ArrayList<SelfSymbol>>() {
        };
        DMHttpService.getAccountSelfSymbol(reply);
        // The self-symbol request is refused with 401, which shows the visitor login did not keep
        // the real account's token.
        assertEquals("401", reply.error()[0]);
        assertTrue(DMLoginManager.getInstance().hasGuest());
    }
}
