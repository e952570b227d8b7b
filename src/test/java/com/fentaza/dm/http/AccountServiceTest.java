/*
 * Runs the account's HTTP calls through DMHttpService against BackendServer, each blocking on a
 * Waits.Reply until the answer arrives. The tests cover the watch-list round trip, password change
 * and verify-code reset, message paging and read marking, symbol search, and the colour setting.
 * Where a test relies on state a real-account login loads into DMManager or DMConfig, that state
 * is reset first, so waiting for it proves the login set it.
 */
package com.fentaza.dm.http;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.bean.MessageInfo;
import com.fentaza.dm.http.bean.MessageTotal;
import com.fentaza.dm.http.bean.MessageType;
import com.fentaza.dm.http.bean.SearchItem;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.GroupSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import backend.BackendServer;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account's HTTP calls through DMHttpService, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Every login and reset uses this number, and BackendServer.lastCode looks up the verify code
     * sent to it.
     */
    private static final String PHONE = "13800000000";

    /**
     * True when DMManager's current watch-list holds a symbol with this id; polled by the waits
     * after each reload.
     */
    private static boolean watched(long symbolId) {
        for (GroupSymbol s : DMManager.getInstance().selfSymbols) {
            if (s.getId() == symbolId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void watchListAddListDelete() {
        final DMManager dm = DMManager.getInstance();
        // Emptied first, so the wait for four entries can only pass once the login has loaded the
        // list.
        dm.selfSymbols = new ArrayList<>();
        assertNull(Waits.login(PHONE, "123456", "real"));
        Waits.until("watch-list of the login", () -> dm.selfSymbols.size() == 4);

        Waits.Reply<SelfSymbol> add = new Waits.Reply<SelfSymbol>() {
        };
        // The symbol is added by its id as a string. The reply is the watch-list record, whose own
        // id is what deletion and getSelfSymbolId use.
        DMHttpService.addSelfSymbol("1002", add);
        final SelfSymbol record = add.get();
        assertEquals(1002, record.getSymbolId());
        // The list is reloaded explicitly and polled until 1002 appears; its group symbol must
        // then carry the record's id.
        dm.getSelfSymbols();
        Waits.until("1002 listed", () -> watched(1002));
        assertEquals(record.getId(), dm.getGroupSymbolBySymbolId(1002L).getSelfSymbolId());

        Waits.Reply<Object> del = new Waits.Reply<Object>() {
        };
        // Deletion takes the record id, not the symbol id. The list must then shrink back to the
        // four entries from the login.
        DMHttpService.delSelfSymbol(record.getId(), del);
        del.get();
        dm.getSelfSymbols();
        Waits.until("1002 gone", () -> !watched(1002) && dm.selfSymbols.size() == 4);
    }

    @Test
    public void passwordChangeThenNewPasswordLogsIn() {
        assertNull(Waits.login(PHONE, "123456", "real"));
        Waits.Reply<Object> change = new Waits.Reply<Object>() {
        };
        // Takes the old password, then the new one; the following login with the new one shows the
        // change took effect.
        DMHttpService.updatePasswd("123456", "abc789", change);
        change.get();
        assertNull(Waits.login(PHONE, "abc789", "real"));
    }

    @Test
    public void passwordResetWithAVerifyCode() {
        Waits.Reply<String> send = new Waits.Reply<String>() {
        };
        // The reset runs send, check, then reset, all with the same code, which is read from the
        // backend instead of a message.
        DMHttpService.sendVerifyCode("reset", PHONE, send);
        send.get();
        String code = BackendServer.lastCode(PHONE);
        assertNotNull(code);
        Waits.Reply<Object> check = new Waits.Reply<Object>() {
        };
        DMHttpService.checkResetPwd(PHONE, "real", code, check);
        check.get();
        Waits.Reply<Object> reset = new Waits.Reply<Object>() {
        };
        DMHttpService.resetPwd(PHONE, "real", code, "reset99", reset);
        reset.get();
        assertNull(Waits.login(PHONE, "reset99", "real"));
    }

    @Test
    public void messagesListedAndMarkedRead() {
        assertNull(Waits.login(PHONE, "123456", "real"));
        Waits.Reply<ArrayList<MessageType>> types = new Waits.Reply<ArrayList<MessageType>>() {
        };
        DMHttpService.getMessageTypeList(types);
        StringBuilder all = new StringBuilder();
        for (MessageType t : types.get()) {
            // The codes are joined with commas, so one query covers every message type.
            all.append(all.length() == 0 ? "" : ",").append(t.getCode());
        }
        // The unread total is taken before marking, for comparison afterwards.
        int unread = unread(all.toString());

        Waits.Reply<MessageInfo> page = new Waits.Reply<MessageInfo>() {
        };
        // Page 1 with size 20 must come back full and report more than one page. The first message
        // with status NO is the one marked read.
        DMHttpService.getMessageDetailByPage(1, 20, all.toString(), "", "", page);
        MessageInfo info = page.get();
        assertEquals(20, info.getData().size());
        assertTrue(info.getPage_total() > 1);
        MessageInfo.DataBean msg = null;
        for (MessageInfo.DataBean m : info.getData()) {
            if (msg == null && "NO".equals(m.getStatus())) {
                msg = m;
            }
        }
        Waits.Reply<Boolean> sign = new Waits.Reply<Boolean>() {
        };
        DMHttpService.updateMessageSign(String.valueOf(msg.getId()), "", sign);
        assertTrue(sign.get());
        // Marking one message read must lower the all-types unread total by exactly one.
        assertEquals(unread - 1, unread(all.toString()));
    }

    private static int unread(String types) {
        Waits.Reply<MessageTotal> total = new Waits.Reply<MessageTotal>() {
        };
        // Counts the messages of the given types whose status is NO.
        DMHttpService.searchMessageTotal(types, "", "NO", total);
        return total.get().getTotal();
    }

    @Test
    public void searchFindsBySymbolCode() {
        Waits.Reply<ArrayList<SearchItem>> search = new Waits.Reply<ArrayList<SearchItem>>() {
        };
        // Lower-case "xau" finds exactly one symbol, coded XAUUSD, so the match ignores case.
        DMHttpService.search("xau", search);
        ArrayList<SearchItem> items = search.get();
        assertEquals(1, items.size());
        assertEquals(1005, items.get(0).getId());
        assertEquals("XAUUSD", items.get(0).getCode());
    }

    @Test
    public void colourSettingIsSavedAndApplied() {
        // Reset to 0, so the wait proves the login applied the account's colour setting of 1.
        DMConfig.COLOR_STATUS = 0;
        assertNull(Waits.login(PHONE, "123456", "real"));
        Waits.until("colour of the login", () -> DMConfig.COLOR_STATUS == 1);
        Waits.Reply<UpdateInfoResp> update = new Waits.Reply<UpdateInfoResp>() {
        };
        DMHttpService.updateConfigInfo(2, update);
        assertEquals(2, update.get().getType());
        // The test waits for color_changed while getConfigInfo runs, then checks that COLOR_STATUS
        // took the value saved just before.
        Waits.event("color_changed", String.class, DMHttpService::getConfigInfo);
        assertEquals(2, DMConfig.COLOR_STATUS);
    }
}
