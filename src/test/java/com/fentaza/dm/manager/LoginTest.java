/*
 * Logs in through the Waits helper against the test backend and checks the state each login kind
 * leaves in the login manager, the stored preferences, the asset figures and the market data. The
 * tests treat a null result from Waits.login as success and a non-empty message as a failure.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void visitorLoginLoadsTheMarket() {
        assertNull(Waits.login(null, null, "visitor"));
        DMLoginManager login = DMLoginManager.getInstance();
        assertTrue(login.hasGuest());
        // A visitor has an empty real account number but still gets a token, as the next line
        // checks.
        assertEquals("", login.realAccountNo);
        assertFalse(SpUtils.getInstance().getToken().isEmpty());
        // These twelve symbols, including 1001 as EURUSD, come from the test backend's market data
        // and are loaded as part of the login.
        assertEquals(12, DMManager.getInstance().groupSymbolList.size());
        assertEquals("EURUSD", DMManager.getInstance().getGroupSymbolBySymbolId(1001L).getCode());
        assertNotNull(DMManager.getInstance().productionInfo);
    }

    @Test
    public void accountLoginKeepsTheSession() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        DMLoginManager login = DMLoginManager.getInstance();
        assertFalse(login.hasGuest());
        assertEquals("real", login.accountType);
        assertEquals("80000001", login.accountNo);
        assertEquals("80000001", login.realAccountNo);
        SpUtils sp = SpUtils.getInstance();
        assertEquals("13800000000", sp.getLoginName());
        assertEquals("real", sp.getLoginType("13800000000"));
        // The stored password is 32 characters long, not the six that were typed, so it is not
        // kept as entered.
        assertEquals(32, sp.getLoginPassword("13800000000").length());
        // The delta is zero, so the double balance must match exactly.
        assertEquals(10000, DMAssetsManager.getInstance().balance, 0);
    }

    @Test
    public void wrongPasswordFails() {
        String msg = Waits.login("user@example.com", "654321", "demo");
        assertNotNull(msg);
        assertFalse(msg.isEmpty());
    }
}
