/*
 * Drives quotes and trades through the DMManager singleton and its websocket against the harness
 * server. Price movement is switched off before each test, so every price comes from setPrice.
 * Waits.event runs an action and returns the payload of the named event it raises. Waits.until
 * polls until a condition holds, after which the position and pending-order managers are read.
 * Each test logs in before its first request, and the expected figures are worked out from the
 * prices the test has set.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.Deal;
import com.fentaza.dm.utils.JsonUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Order;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import harness.HarnessApp;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quotes and trading through DMManager and the websocket, prices held still and set by the test. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /**
     * The same singleton is shared by every test, so state such as quotePriceList carries over
     * from one test to the next.
     */
    private final DMManager dm = DMManager.getInstance();

    @Before
    public void still() {
        // With prices held still, the fixed open, close and profit figures asserted below can be
        // computed in advance.
        HarnessApp.server.setMoving(false);
    }

    @Test
    public void quotesArriveWithTheirEvents() {
        assertNull(Waits.login(null, null, "visitor"));
        // The map is emptied so that the entries checked below come from these subscriptions and
        // not from an earlier test.
        dm.quotePriceList.clear();
        dm.subscribeRealtimePrice(new ArrayList<>(Arrays.asList(1005L)));
        ArrayList<?> last = Waits.event("LastPrice", ArrayList.class, () -> dm.subscribeLastPrice(new ArrayList<>(Arrays.asList(1001L, 1005L))));
        assertEquals(2, last.size());
        // The buy price sits above the sell price, so the quote carries a spread.
        assertTrue(dm.quotePriceList.get(1001L).getBuy_price() > dm.quotePriceList.get(1001L).getSell_price());

        RealtimePrice rt = Waits.event("ProductRealTimePrice", RealtimePrice.class, () -> HarnessApp.server.setPrice(1005, 2360.00));
        assertEquals(1005, rt.getSym());
        assertEquals(2360.00, dm.quotePriceList.get(1005L).getSell_price(), 1e-9);
        // For 1005 the buy side is the set price plus a 0.30 spread: 2360.00 + 0.30 = 2360.30.
        assertEquals(2360.30, dm.quotePriceList.get(1005L).getBuy_price(), 1e-9);
    }

    @Test
    public void marketOrderOpensAndItsCloseMakesADeal() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        HarnessApp.server.setPrice(1001, 1.08500);
        // A direction-1 market order for volume 100000 on 1001. The DealAdd payload arrives as a
        // JSON string and is parsed here, and an opening deal has type 1.
        DealAdd open = JsonUtils.fromJson(Waits.event("DealAddRet", String.class, () -> dm.openOrder(1001, 1, 100000, 0, 0)), DealAdd.class);
        assertEquals(1, open.getType());
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        final Position p = DMPositionManager.getInstance().getPositions().get(0);
        assertEquals(1, p.getDirection());
        // A direction-1 position opens at the buy price. That is the set 1.08500 plus a 0.00012
        // spread, giving 1.08512.
        assertEquals(1.08512, p.getOpen_price(), 1e-9);

        HarnessApp.server.setPrice(1001, 1.08700);
        final GroupSymbol s = dm.getGroupSymbolBySymbolId(1001L);
        // The close is sent with the position's id, symbol and volume, together with the contract
        // size and range_initial read from the group symbol.
        DealAdd close = JsonUtils.fromJson(Waits.event("DealAddRet", String.class, () -> dm.close(2, p.getId(), p.getSymbol(),
                s.getContract_size(), 1.08700, p.getVolume(), s.getRange_initial(), 1)), DealAdd.class);
        assertEquals(8, close.getType());
        // The closing deal has type 8. Its profit is (1.08700 − 1.08512) × 100000 = 0.00188 ×
        // 100000 = 188.00.
        assertEquals(188.00, close.getProfit(), 1e-6);
        Waits.until("position closed", () -> DMPositionManager.getInstance().getPositions().isEmpty());
    }

    @Test
    public void pendingOrderPlacedThenCancelled() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        HarnessApp.server.setPrice(1001, 1.08500);
        // The pending order is placed at 1.08000, below the 1.08500 market price. It is stored
        // with type 2, as checked below.
        dm.placeOrder(1001, 1, 2, 1.08000, 100000, 0, 0, 4, 0);
        Waits.until("order", () -> DMPendingManager.getInstance().getOrders().size() == 1);
        final Order o = DMPendingManager.getInstance().getOrders().get(0);
        assertEquals(2, o.getType());
        assertEquals(1.08000, o.getRequest_price(), 1e-9);

        // The cancel event's payload is the cancelled order's id.
        Integer id = Waits.event("OrderCancelRet", Integer.class, () -> dm.cancelOrder(o.getId()));
        assertEquals(o.getId(), id.longValue());
        // The list is already empty when the cancel event has been received, so no extra wait is
        // needed.
        assertTrue(DMPendingManager.getInstance().getOrders().isEmpty());
    }

    @Test
    public void dealHistoryHoldsATakeProfitClose() {
        assertNull(Waits.login("13800000000", "123456", "real"));
        HarnessApp.server.setPrice(1005, 2350.00);
        // A direction-2 position for volume 100 on 1005, with 2340.00 passed as the last argument.
        dm.openOrder(1005, 2, 100, 0, 2340.00);
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        // The price jumps from 2350 to 2330, past the 2340 level in a single step.
        HarnessApp.server.setPrice(1005, 2330.00);

        // The empty body makes an anonymous subclass, so the ArrayList<Deal> type argument is
        // recorded in its class.
        Waits.Reply<ArrayList<Deal>> reply = new Waits.Reply<ArrayList<Deal>>() {
        };
        // Only deals from the last hour (3600000 ms) are requested.
        DMHttpService.getAccountDeals(System.currentTimeMillis() - 3600000L, reply);
        ArrayList<Deal> deals = reply.get();
        assertEquals(1, deals.size());
        Deal d = deals.get(0);
        assertEquals(1005, d.getSymbolName());
        assertEquals("SELL", d.getOpenDirection());
        // The volume of 100 given at opening shows up in the deal as 1.0.
        assertEquals(1.0, d.getTradeVolume(), 1e-9);
        // The profit is (2350.00 − 2330.30) × 100 = 1970.00. The close was filled at the 2330.30
        // buy price reached by the jump, not at 2340.00.
        assertEquals(1970.00, d.getProfit(), 1e-6);
    }
}
