/*
 * Tests the order ticket for symbol 1001 (EURUSD). A market sell should create a position and a
 * result page. A limit order should show its result page, appear in home's pending list, and be
 * modified and then cancelled from its detail page. `ticket` opens the ticket either through the
 * app's link from a screen or directly from an intent, then sets the price and waits for the quote
 * to arrive. Screens are chained with `Screens.next`, and results are passed back down the chain
 * with `Screens.back`.
 */
package com.fentaza.dmdemo.trade;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMOrderActivity;
import com.fentaza.dmdemo.ui.activity.DMPendingDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMResultOpenActivity;
import com.fentaza.dmdemo.ui.activity.DMResultOrderActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePendingActivity;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import harness.HarnessApp;
import testsupport.Waits;

import static com.fentaza.dmdemo.trade.Screens.back;
import static com.fentaza.dmdemo.trade.Screens.click;
import static com.fentaza.dmdemo.trade.Screens.text;
import static com.fentaza.dmdemo.trade.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order ticket: a market order to its position and open-result page; a pending order to its result page and its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketTest {

    /** The ticket for EURUSD as a screen opens it (or alone), once the market has moved to bid 1.08500. */
    static DMOrderActivity ticket(Activity from, int direction) {
        // With a screen to start from, the ticket is reached through the app's own link. Without
        // one, it is built from an intent carrying `symbolId` as a long and the direction.
        DMOrderActivity ticket;
        if (from != null) {
            LinkUtils.linkToOrderActivity(from, 1001, direction);
            ticket = Screens.next(from, DMOrderActivity.class);
        } else {
            ticket = Screens.open(DMOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), DMOrderActivity.class)
                    .putExtra("symbolId", 1001L).putExtra("direction", direction));
        }
        // The price is set after the ticket opens, and the wait lasts until the ticket shows the
        // buy side 0.00012 above it.
        HarnessApp.server.setPrice(1001, 1.08500);
        Waits.until("quote", () -> "1.08512".equals(text(ticket, R.id.tv_buy_price)));
        return ticket;
    }

    @Test
    public void marketOrderOpensAPositionAndItsResultPage() {
        Screens.loggedIn("real");
        // The ticket opens on direction 1, and clicking `ll_sell` switches it, so the position
        // below has direction 2.
        DMOrderActivity ticket = ticket(null, 1);
        click(ticket, R.id.ll_sell);
        // Half a lot gives a 50000-unit position, as one lot is 100000 units.
        type(ticket, R.id.et_volume, "0.5");
        type(ticket, R.id.et_take_profit, "1.07000");
        click(ticket, R.id.btn_submit);

        DMResultOpenActivity result = Screens.next(ticket, DMResultOpenActivity.class);
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        Position p = DMPositionManager.getInstance().getPositions().get(0);
        assertEquals(2, p.getDirection());
        assertEquals(50000, p.getVolume(), 1e-6);
        assertEquals(1.07, p.getTake_profit(), 1e-9);
        assertEquals("卖出", text(result, R.id.tv_direction));
        assertEquals("0.5手", text(result, R.id.tv_volume));
        // A market sell opens at 1.08500, the price set, while the ticket's buy side shows
        // 1.08512.
        assertEquals("1.08500", text(result, R.id.tv_open_price));
        assertEquals("1.07000", text(result, R.id.tv_take_profit));
        assertEquals("未设置", text(result, R.id.tv_stop_loss));

        // Tapping `tv_position_detail` finishes the result page. Its result reaches the ticket,
        // which ends with code 501.
        click(result, R.id.tv_position_detail);
        back(result, ticket);
        assertEquals(501, shadowOf(ticket).getResultCode());
    }

    @Test
    public void pendingOrderShowsItsResultThenIsModifiedAndCancelledFromItsDetail() {
        Screens.loggedIn("real");
        DMHomeActivity home = Screens.open(DMHomeActivity.class, null);
        DMOrderActivity ticket = ticket(home, 1);
        // Switches the ticket to a limit order at 1.08000 for 2 lots, valid for the week.
        click(ticket, R.id.tv_type_limit);
        type(ticket, R.id.et_price, "1.08000");
        type(ticket, R.id.et_volume, "2");
        ((RadioButton) ticket.findViewById(R.id.rb_week)).setChecked(true);
        click(ticket, R.id.btn_submit);

        DMResultOrderActivity result = Screens.next(ticket, DMResultOrderActivity.class);
        assertEquals("1.08000", text(result, R.id.tv_order_price));
        assertEquals("2手", text(result, R.id.tv_volume));
        assertEquals("本周有效", text(result, R.id.tv_date_validity));
        click(result, R.id.tv_detail);
        // Results go back down the chain: result page to ticket, then ticket to home.
        back(result, ticket);
        back(ticket, home);

        // 502: the home screen shows the pending orders, a row opens its detail
        Screens.row(home.findViewById(R.id.recycler_pending), 0, 1).performClick();
        // The detail page shows the order at its price, 1.08000.
        DMPendingDetailActivity detail = Screens.next(home, DMPendingDetailActivity.class);
        assertEquals("1.08000", text(detail, R.id.tv_pending_price));

        click(detail, R.id.tv_update);
        DMUpdatePendingActivity update = Screens.next(detail, DMUpdatePendingActivity.class);
        type(update, R.id.et_price, "1.07900");
        type(update, R.id.et_take_profit, "1.09500");
        click(update, R.id.btn_submit);
        // Handing back the update page's result makes the detail page show the new price and
        // take-profit.
        back(update, detail);
        assertEquals("1.07900", text(detail, R.id.tv_pending_price));
        assertEquals("1.09500", text(detail, R.id.tv_take_profit_price));
        // The manager's copy of the order also carries the new price.
        assertEquals(1.079, DMPendingManager.getInstance().getOrders().get(0).getRequest_price(), 1e-9);

        click(detail, R.id.tv_cancel);
        // The cancel is confirmed through the dialog's `tv_dialog_negative` button, after which
        // the detail page closes and the manager's order list empties.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        Waits.until("detail closed", detail::isFinishing);
        Waits.until("order gone", () -> DMPendingManager.getInstance().getOrders().isEmpty());
    }
}
