/*
 * Tests that a bought and closed EURUSD lot shows up in the trade tab's closed-deal list for each
 * time range, and that tapping its row opens a detail page with the expected figures. The deal is
 * made through the managers and the test server, then the screens are driven through the `Screens`
 * helpers.
 */
package com.fentaza.dmdemo.trade;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMDealDetailActivity;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import harness.HarnessApp;
import testsupport.Waits;

import static com.fentaza.dmdemo.trade.Screens.click;
import static com.fentaza.dmdemo.trade.Screens.text;
import static org.junit.Assert.assertEquals;

/** The closed deals of the home screen's trade tab, for today, the last week and month, and a deal's detail. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    @Test
    public void closedDealListsTodayWeekAndMonthAndOpensItsDetail() {
        Screens.loggedIn("real");
        HarnessApp.server.setPrice(1001, 1.08500);
        // Buys one lot (100000 units) of symbol 1001 at market while the price stands at 1.08500.
        DMManager.getInstance().openOrder(1001, 1, 100000, 0, 0);
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        Position p = DMPositionManager.getInstance().getPositions().get(0);
        // Moves the price up before closing, so the deal closes at 1.08700.
        HarnessApp.server.setPrice(1001, 1.08700);
        DMManager.getInstance().close(2, p.getId(), 1001, 100000, 1.08700, 100000, 30, 1);
        Waits.until("closed", () -> DMPositionManager.getInstance().getPositions().isEmpty());
        // the user looks at the deals a little later
        Screens.pause();
        Screens.pause();

        DMHomeActivity home = Screens.open(DMHomeActivity.class, null);
        click(home, R.id.tv_tab_trade);
        click(home, R.id.tv_trade_closed);
        RecyclerView list = home.findViewById(R.id.recycler_deal);
        // The deal closed moments ago, so it is the only row in each range: today, the last week
        // and the last month.
        for (int range : new int[]{R.id.tv_today, R.id.tv_recent_week, R.id.tv_recent_month}) {
            click(home, range);
            // Each range click shows a loading dialog. The row is read only after that dialog has
            // been dismissed.
            Waits.until("loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
            // The gross profit is (1.08700 − 1.08512) × 100000 = 188.00. The listed net figure is
            // 5.00 lower.
            assertEquals("+183.00", text(Screens.row(list, 0, 1).findViewById(R.id.tv_profit_loss)));
        }

        Screens.row(list, 0, 1).performClick();
        DMDealDetailActivity detail = Screens.next(home, DMDealDetailActivity.class);
        // The detail starts with "--" placeholders until the deal has loaded.
        Waits.until("deal", () -> !"--".equals(text(detail, R.id.tv_net_profits)));
        assertEquals("买入", text(detail, R.id.tv_direction));
        assertEquals("1手", text(detail, R.id.tv_volume));
        // The open price is the buy side, which the server quotes 0.00012 above the 1.08500 it was
        // set to.
        assertEquals("1.08512", text(detail, R.id.tv_open_price));
        assertEquals("1.08700", text(detail, R.id.tv_close_price));
        assertEquals("+188.00 USD", text(detail, R.id.tv_profit_loss));
        assertEquals("+183.00 USD", text(detail, R.id.tv_net_profits));
    }
}
