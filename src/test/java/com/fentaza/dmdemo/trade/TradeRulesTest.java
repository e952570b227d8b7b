/*
 * Drives the order ticket, the trade tab's position dialogs and the pending-order screens under
 * Robolectric against the harness server, and checks that bad input or a refused trade gives a
 * toast while the screen stays up and the trading state stays unchanged. Each test logs in first,
 * then sets prices and opens orders or positions through DMManager, and waits until the manager
 * singletons report them, because that work is asynchronous. Then it taps views and checks their
 * text, the toasts and the contents of the managers. The last test swaps RxJava's global error
 * handler and always restores it in a finally block.
 */
package com.fentaza.dmdemo.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMOrderActivity;
import com.fentaza.dmdemo.ui.activity.DMPendingDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePendingActivity;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import harness.HarnessApp;
import io.reactivex.plugins.RxJavaPlugins;
import testsupport.Waits;

import static com.fentaza.dmdemo.trade.Screens.click;
import static com.fentaza.dmdemo.trade.Screens.text;
import static com.fentaza.dmdemo.trade.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and refusals that the order ticket, the positions page and the pending order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    /** Runs a tap and waits for the toast it brings. */
    private static void shows(String toast, Runnable tap) {
        // Clears earlier toasts so that a toast left from an earlier step cannot meet the wait;
        // the lots loop expects the same text twice, and without the reset its second pass would
        // succeed at once.
        ShadowToast.reset();
        tap.run();
        // Waits.until keeps idling the main looper for up to 20 seconds, so a toast raised only
        // after a server reply is still seen; on timeout the toast text names the failure.
        Waits.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ticketChecksLotsAndPriceAndShowsTheServersRefusal() {
        Screens.loggedIn("real");
        DMOrderActivity ticket = OrderTicketTest.ticket(null, 1);
        // A fresh ticket starts at 0.01 lots.
        assertEquals("0.01", text(ticket, R.id.et_volume));
        // Both an empty field and zero must each raise the lots toast again, since shows resets
        // toasts on every pass.
        for (String lots : new String[]{"", "0"}) {
            type(ticket, R.id.et_volume, lots);
            shows("请输入正确的手数", () -> click(ticket, R.id.btn_submit));
        }
        type(ticket, R.id.et_volume, "1");
        // Choosing the limit type fills the price field, so it is cleared next to reach the
        // empty-price check.
        click(ticket, R.id.tv_type_limit);
        assertEquals("1.08512", text(ticket, R.id.et_price));
        type(ticket, R.id.et_price, "");
        shows("请输入正确的价格", () -> click(ticket, R.id.btn_submit));

        // a buy limit above the market is refused: the ticket stays
        type(ticket, R.id.et_price, "1.09000");
        shows("挂单价格无效", () -> click(ticket, R.id.btn_submit));
        // The latest dialog is the ticket's wait, and it hides once the reply is handled; waiting
        // for that makes the two checks below run after the round trip, not before it.
        Waits.until("ticket waits no more", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(ticket).getNextStartedActivity());
        assertTrue(DMPendingManager.getInstance().getOrders().isEmpty());
    }

    @Test
    public void positionCloseStaysWithinItsLotsAndARefusedStopKeepsTheDialog() {
        Screens.loggedIn("real");
        SpUtils.getInstance().setCloseType(0);
        HarnessApp.server.setPrice(1001, 1.08500);
        DMManager.getInstance().openOrder(1001, 1, 5000, 0, 0);
        // openOrder replies asynchronously, and the trade tab has no row until the position
        // arrives.
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        DMHomeActivity home = Screens.open(DMHomeActivity.class, null);
        click(home, R.id.tv_tab_trade);
        View row = Screens.row(home.findViewById(R.id.recycler_holder), 0, 1);

        row.findViewById(R.id.tv_close).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        EditText lots = close.findViewById(R.id.et_close_volume);
        // Plus gives 0.05 and minus gives 0.04, so one step is 0.01 lots; 0.06 lies above and
        // 0.005 below the range the dialog accepts.
        close.findViewById(R.id.tv_close_plus).performClick();
        assertEquals("0.05", lots.getText().toString());
        close.findViewById(R.id.tv_close_minus).performClick();
        assertEquals("0.04", lots.getText().toString());
        for (String over : new String[]{"0.06", "0.005"}) {
            lots.setText(over);
            shows("请输入可平范围内的手数", () -> close.findViewById(R.id.tv_dialog_positive).performClick());
            assertTrue(close.isShowing());
        }
        // It is dismissed so that getLatestDialog below returns the stop dialog and not this one.
        close.dismiss();

        // a stop loss above the market for a buy is refused: the dialog stays for another try
        row.findViewById(R.id.tv_set_stop).performClick();
        AlertDialog stops = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) stops.findViewById(R.id.et_stop_loss)).setText("1.09000");
        shows("止损价格无效", () -> stops.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(stops.isShowing());
        // Neither the volume (5000 units) nor the stop loss (0) changed after the refusal.
        assertEquals(5000, DMPositionManager.getInstance().getPositions().get(0).getVolume(), 1e-9);
        assertEquals(0, DMPositionManager.getInstance().getPositions().get(0).getStop_loss(), 1e-9);
        stops.dismiss();
    }

    @Test
    public void refusedModifyKeepsTheOrderAndAGoneOrderClosesItsDetail() {
        Screens.loggedIn("real");
        HarnessApp.server.setPrice(1001, 1.08500);
        // A limit order at 1.08000, below the 1.08500 set just above, so it rests as pending
        // rather than being refused.
        DMManager.getInstance().placeOrder(1001, 1, 2, 1.08000, 100000, 0, 0, 4, 0);
        Waits.until("order", () -> DMPendingManager.getInstance().getOrders().size() == 1);
        long id = DMPendingManager.getInstance().getOrders().get(0).getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMUpdatePendingActivity.class).putExtra("order_id", id);

        DMUpdatePendingActivity update = Screens.open(DMUpdatePendingActivity.class, intent);
        type(update, R.id.et_price, "1.09000");
        shows("挂单价格无效", () -> click(update, R.id.btn_submit));
        // The refused modify leaves the screen open and the order at its old 1.08 price.
        assertFalse(update.isFinishing());
        assertEquals(1.08, DMPendingManager.getInstance().getOrders().get(0).getRequest_price(), 1e-9);

        DMManager.getInstance().cancelOrder(id);
        Waits.until("cancelled", () -> DMPendingManager.getInstance().getOrders().isEmpty());
        // The same intent, carrying the cancelled order_id, now targets the detail screen.
        intent.setClass(RuntimeEnvironment.getApplication(), DMPendingDetailActivity.class);
        // One-element array, so the lambda can hand back the activity it opens.
        final DMPendingDetailActivity[] detail = new DMPendingDetailActivity[1];
        shows("订单不存在", () -> detail[0] = Screens.open(DMPendingDetailActivity.class, intent));
        assertTrue(detail[0].isFinishing());
        // the next price reaches the screens still open, not the closed one (that has nothing to show it on: a crash)
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava would otherwise rethrow, such as one raised by a price
        // update reaching the finished detail screen.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            HarnessApp.server.setPrice(1001, 1.08600);
            // The update screen shows 12 points above the bid that was set, as the ticket showed
            // 1.08512 for 1.08500.
            Waits.until("price", () -> "1.08612".equals(text(update, R.id.tv_cur_price)));
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // The check compares strings so that a failure prints every collected error.
        assertEquals("[]", crashes.toString());
    }
}
