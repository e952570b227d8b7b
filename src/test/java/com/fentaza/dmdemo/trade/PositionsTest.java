/*
 * Tests the positions page of the home screen's trade tab under both close settings. `positionRow`
 * logs in, buys one lot of symbol 1001 at a fixed price, opens home on the trade tab and returns
 * the single row. It also fills in `home` and `list`, which the tests then use. In the "ask"
 * setting the row's close opens a dialog for a partial volume. In the "at once" setting the close
 * goes through without any dialog.
 */
package com.fentaza.dmdemo.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMCloseSettingsActivity;
import com.fentaza.dmdemo.ui.activity.DMResultCloseActivity;
import com.fentaza.dmdemo.ui.view.CloseDialog;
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
import static org.junit.Assert.assertTrue;

/** The positions page of the home screen's trade tab, and the close settings that decide how its close asks. */
@RunWith(RobolectricTestRunner.class)
public class PositionsTest {

    /**
     * Both fields are set by `positionRow`, which each test calls before using them.
     */
    private DMHomeActivity home;
    private RecyclerView list;

    /** A bought lot of EURUSD at 1.08512, shown in the trade tab. */
    private View positionRow() {
        Screens.loggedIn("real");
        HarnessApp.server.setPrice(1001, 1.08500);
        // One lot is 100000 units. The position opens at the buy side, 1.08512.
        DMManager.getInstance().openOrder(1001, 1, 100000, 0, 0);
        Waits.until("position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        home = Screens.open(DMHomeActivity.class, null);
        click(home, R.id.tv_tab_trade);
        list = home.findViewById(R.id.recycler_holder);
        return Screens.row(list, 0, 1);
    }

    @Test
    public void rowShowsLiveProfitChangesStopsAndClosesInPartsToTheResultPage() {
        // Close type 0 is the "ask" setting, the one the settings screen shows checked in the
        // other test.
        SpUtils.getInstance().setCloseType(0);
        positionRow();
        HarnessApp.server.setPrice(1001, 1.08700);
        // (1.08700 − 1.08512) × 100000 = 188.00. The wait lasts until the row has taken the new
        // price.
        Waits.until("live profit", () -> "+188.00".equals(text(Screens.row(list, 0, 1).findViewById(R.id.tv_profit_loss))));

        Screens.row(list, 0, 1).findViewById(R.id.tv_set_stop).performClick();
        // The set-stop button opens an `AlertDialog`, whose positive button sends the new stop
        // loss.
        AlertDialog stops = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) stops.findViewById(R.id.et_stop_loss)).setText("1.08000");
        stops.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("stops set", () -> !stops.isShowing());
        assertEquals(1.08, DMPositionManager.getInstance().getPositions().get(0).getStop_loss(), 1e-9);
        Waits.until("row", () -> text(Screens.row(list, 0, 1).findViewById(R.id.tv_stop_loss)).endsWith("1.08000"));
        // Waits past the app's fast-click window, so the next tap on the row is not ignored.
        Screens.pause();

        Screens.row(list, 0, 1).findViewById(R.id.tv_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CloseDialog);
        ((EditText) ask.findViewById(R.id.et_close_volume)).setText("0.4");
        ask.findViewById(R.id.tv_dialog_positive).performClick();
        DMResultCloseActivity result = Screens.next(home, DMResultCloseActivity.class);
        assertEquals("0.4", text(result, R.id.tv_volume));
        assertEquals("1.08512", text(result, R.id.tv_open_price));
        assertEquals("1.08700", text(result, R.id.tv_close_price));
        assertEquals("+75.20 USD", text(result, R.id.tv_profit_loss));
        Waits.until("rest", () -> DMPositionManager.getInstance().getPositions().get(0).getVolume() == 60000);
        click(result, R.id.tv_ok);
        // Destroys the finished result page, as the device would, before the row is used again.
        Screens.gone(result);

        // the dialog starts at the whole rest
        Screens.pause();
        Screens.row(list, 0, 1).findViewById(R.id.tv_close).performClick();
        // Accepting the dialog without typing closes the whole rest of 0.6 lot, after which the
        // list shows its empty view.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("0.6", text(Screens.next(home, DMResultCloseActivity.class), R.id.tv_volume));
        Waits.until("no positions", () -> home.findViewById(R.id.tv_no_records).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closeSettingsMakeACloseGoAtOnce() {
        // Starting from close type 0, the settings screen shows "ask". Clicking "at once" changes
        // the saved setting, which is read when the position is later closed.
        SpUtils.getInstance().setCloseType(0);
        DMCloseSettingsActivity settings = Screens.open(DMCloseSettingsActivity.class, null);
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_close_ask)).isChecked());
        click(settings, R.id.rb_close_at_once);
        settings.finish();
        // The position is opened only after the setting has changed.
        View row = positionRow();

        // no dialog asks: the close goes at once
        row.findViewById(R.id.tv_close).performClick();
        Screens.next(home, DMResultCloseActivity.class);
        // the new list comes after the deal that opened the result page
        Waits.until("no positions", () -> DMPositionManager.getInstance().getPositions().isEmpty());
    }
}
