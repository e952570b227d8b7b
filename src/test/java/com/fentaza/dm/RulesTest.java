/*
 * Robolectric tests pinning down behaviour the SDK layer depends on. They cover how an HTTP
 * failure's message is chosen, how numbers are rounded for display, how timestamps are formatted,
 * and that a saved login can be replayed. Waits supplies blocking helpers for login and replies; a
 * reply's error() gives a code and message pair, and login returns null on success.
 */
package com.fentaza.dm;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.HttpUtils;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

import testsupport.Waits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that the SDK layer's calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void noErrorTable() {
        // errCodeMap is static, so leaving the loaded table in place would change failure messages
        // seen by later tests.
        HttpUtils.errCodeMap = null;
    }

    /**
     * Both attempts in the error-message test make this same call, so only the table differs
     * between them.
     */
    private static String[] selfSymbolListError() {
        Waits.Reply<ArrayList<SelfSymbol>> reply = new Waits.Reply<ArrayList<SelfSymbol>>() {
        };
        DMHttpService.getAccountSelfSymbol(reply);
        return reply.error();
    }

    /** A visitor's watch-list call fails with 401: errCodeMap's text when the table (the start screen's asset) has it. */
    @Test
    public void failureMessageComesFromErrCodeMap() throws Exception {
        assertNull(Waits.login(null, null, "visitor"));
        // Before the table is loaded the message differs from the table's entry for 401, so the
        // next assertion shows the table taking over.
        assertArrayEquals(new String[]{"401", "请先登录"}, selfSymbolListError());
        // The table is read from the err_code.json asset as a plain Map keyed by code.
        HttpUtils.errCodeMap = new Gson().fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("err_code.json"), "UTF-8"), Map.class);
        assertArrayEquals(new String[]{"401", "登录已失效，请重新登录"}, selfSymbolListError());
    }

    @Test
    public void numbersShowRoundedHalfUp() {
        // 12.345 rounds half up to 12.35. With no places given, whole values drop their decimals
        // (1.0 shows as 1), and a tiny negative shows as 0, not -0.
        assertEquals("12.35", NumbUtils.displayDouble(12.345));
        assertEquals("1", NumbUtils.displayDouble(1.0));
        assertEquals("0", NumbUtils.displayDouble(-0.001));
        // The second argument sets the decimal places: 1.5 is padded to 1.50, 1.085125 rounds up
        // at the fifth place to 1.08513, and -0.001 gives 0.00 with no sign.
        assertEquals("1.50", NumbUtils.displayDouble(1.5, 2.0));
        assertEquals("1.08513", NumbUtils.displayDouble(1.085125, 5.0));
        assertEquals("0.00", NumbUtils.displayDouble(-0.001, 2.0));
    }

    @Test
    public void timesFormatAtGmt8AndTheDeviceZone() {
        long t = 1700000000000L; // 2023-11-14 22:13:20 UTC
        TimeZone zone = TimeZone.getDefault();
        // The default zone is forced to UTC and restored in finally, so the device-zone formats
        // are predictable and other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The date-only format uses GMT+8, so 22:13 UTC plus eight hours falls on the next
            // day. The other three formats follow the UTC default.
            assertEquals("2023-11-15", TimeUtils.getFormatDate(t));
            assertEquals("2023-11-14 22:13:20", TimeUtils.getFormatDateTime(t));
            assertEquals("22:13:20", TimeUtils.getFormatTimeOfDay(t));
            assertEquals("2023-11-14 22:13", TimeUtils.getFormatDateMinute(t));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The start screen logs in again with the saved 32-character MD5, which goes out with rawPassword false. */
    @Test
    public void savedMd5PasswordLogsInAsTheStartScreenDoes() {
        // The first login stores the name, the login type and a 32-character digest of the
        // password, which the start screen reads back.
        assertNull(Waits.login("user@example.com", "123456", "demo"));
        SpUtils sp = SpUtils.getInstance();
        String name = sp.getLoginName();
        String saved = sp.getLoginPassword(name);
        assertEquals(32, saved.length());
        // Replaying the stored digest reaches the same account, showing it is sent as already
        // hashed rather than hashed again.
        assertNull(Waits.login(name, saved, sp.getLoginType(name)));
        assertEquals("90000001", DMLoginManager.getInstance().accountNo);
    }
}
