/*
 * Drives the home activity under Robolectric against the harness server: each test logs in through
 * Screens.home, clicks tabs, rows and buttons, and reads what the views show. Screens that home
 * starts are built with Screens.follow, and their result codes are handed back with receiveResult
 * to check which page of frame_content comes up. Prices are pushed with
 * HarnessApp.server.setPrice, and each assertion on a price-driven view waits with Waits.until
 * until the view has changed. The web-page test reaches the app through the JsTojava object that
 * the WebView registers as JsHook.
 */
package com.fentaza.dmdemo.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMSearchActivity;
import com.fentaza.dmdemo.ui.activity.DMSymbolDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMWebPageActivity;
import com.fentaza.dmdemo.ui.adapter.ChooseAdapter;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.common.JsTojava;
import com.fentaza.dmdemo.ui.fragment.DMChooseFragment;
import com.fentaza.dmdemo.ui.fragment.DMClosedFragment;
import com.fentaza.dmdemo.ui.fragment.DMHoldFragment;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;
import com.fentaza.dmdemo.ui.fragment.DMMineFragment;
import com.fentaza.dmdemo.ui.fragment.DMPendingFragment;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.google.gson.Gson;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import harness.HarnessApp;
import testsupport.Waits;

import static com.fentaza.dmdemo.home.Screens.animate;
import static com.fentaza.dmdemo.home.Screens.column;
import static com.fentaza.dmdemo.home.Screens.follow;
import static com.fentaza.dmdemo.home.Screens.home;
import static com.fentaza.dmdemo.home.Screens.quotePage;
import static com.fentaza.dmdemo.home.Screens.row;
import static com.fentaza.dmdemo.home.Screens.text;
import static com.fentaza.dmdemo.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tabs and pages (watch-list, quotes, trade, mine) and the web page bridge, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {

    @After
    public void settle() {
        // Runs after every test, so anything a test left posted on the main looper runs before the
        // next test starts.
        Screens.settle();
    }


    /**
     * Phone of the real-account login that home(USER) performs with password 123456; home(null)
     * logs in as a visitor instead.
     */
    private static final String USER = "13800000000";

    /** The page of frame_content that is shown. */
    private static Class<?> shown(DMHomeActivity home) {
        // Returns the class of the first fragment that is added and not hidden, or null if there
        // is none; this assumes home keeps one page of frame_content visible and hides the others.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void tabsAndResultCodesSelectPages() {
        DMHomeActivity home = home(USER);
        // The watch-list page is the one shown right after login.
        assertEquals(DMChooseFragment.class, shown(home));
        home.findViewById(R.id.tv_tab_trade).performClick();
        assertTrue(home.findViewById(R.id.tv_tab_trade).isSelected());
        // The hold/pending switch row appears only on the trade tab and is gone again on the mine
        // tab.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_trade_tabs).getVisibility());
        assertEquals(DMHoldFragment.class, shown(home));
        home.findViewById(R.id.tv_trade_pending).performClick();
        assertEquals(DMPendingFragment.class, shown(home));
        home.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_trade_tabs).getVisibility());
        assertEquals(DMMineFragment.class, shown(home));

        // A screen started from home asks for a tab by its result: the symbol page's "more positions" gives 501.
        home.findViewById(R.id.tv_tab_self).performClick();
        row(home.findViewById(R.id.recycler), R.id.tv_name, "现货黄金").performClick();
        // The symbol page is started from home, so its result comes back to home.
        DMSymbolDetailActivity detail = follow(home, DMSymbolDetailActivity.class);
        detail.findViewById(R.id.tv_more_position).performClick();
        assertTrue(detail.isFinishing());
        // The result code that the symbol page set when it finished is delivered to home, as if it
        // had been started for a result with that intent.
        shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertEquals(DMHoldFragment.class, shown(home));
        // Each remaining result code is delivered in turn, and each one selects its own page: 503
        // closed, 505 quotes, 502 pending, 506 mine.
        Object[][] codes = {{503, DMClosedFragment.class}, {505, DMMarketFragment.class}, {502, DMPendingFragment.class},
                {506, DMMineFragment.class}};
        for (Object[] code : codes) {
            shadowOf(home).receiveResult(detail.getIntent(), (Integer) code[0], null);
            assertEquals("result " + code[0], code[1], shown(home));
        }
    }

    @Test
    public void quotesTabShowsCategoriesWithMovingPrices() {
        // Prices are held still so that the expected values below come only from the setPrice
        // calls.
        HarnessApp.server.setMoving(false);
        DMHomeActivity home = home(USER);
        // The XAUUSD position opened here is what makes gold's ticks arrive later, even before its
        // quote page is shown.
        DMManager.getInstance().openOrder(1005, 1, 1, 0, 0);
        Waits.until("a XAUUSD position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        home.findViewById(R.id.tv_tab_quote).performClick();
        assertEquals(Arrays.asList("外汇", "商品", "指数", "数字货币"), texts(home.findViewById(R.id.tabpage_indicator)));
        RecyclerView fx = quotePage(home, "外汇");
        // The forex page fills in asynchronously, so the test waits for all four rows in server
        // order.
        Waits.until("forex rows", () -> column(fx, R.id.tv_quote_name).equals(Arrays.asList("欧元美元", "英镑美元", "澳元美元", "纽元美元")));
        assertEquals(Arrays.asList("直盘货币", "商品货币"), column(fx, R.id.tv_tag_title));
        View gbp = row(fx, R.id.tv_quote_name, "英镑美元");
        Waits.until("GBPUSD priced", () -> !text(gbp, R.id.tv_sell_price).equals("--"));
        // Worked example: 1.28371 against a change of +0.01271 puts yesterday's close at 1.27100,
        // and 0.01271 / 1.27100 is +1.00%.
        HarnessApp.server.setPrice(1002, 1.28371);
        Waits.until("GBPUSD moved", () -> text(gbp, R.id.tv_sell_price).equals("1.28371"));
        // A rise is painted in AppColor's red.
        assertEquals(AppColor.getRedColor(), ((TextView) gbp.findViewById(R.id.tv_sell_price)).getCurrentTextColor());
        assertEquals("+0.01271", text(gbp, R.id.tv_change_amount));
        assertEquals("+1.00%", text(gbp, R.id.tv_change_percent));

        // A page not shown yet gets the ticks of a held symbol (they follow the position) before it knows its yesterday's close.
        View xau = row(quotePage(home, "商品"), R.id.tv_quote_name, "现货黄金");
        // Waits for the ProductRealTimePrice event that this price push causes; 2373.50 against a
        // close of 2350.00 gives +23.50 and +1.00%.
        Waits.event("ProductRealTimePrice", RealtimePrice.class, () -> HarnessApp.server.setPrice(1005, 2373.50));
        // Before the commodities page is shown, its change may still read "--", because
        // yesterday's close may not have arrived yet.
        assertTrue(text(xau, R.id.tv_change_amount), Arrays.asList("--", "+23.50").contains(text(xau, R.id.tv_change_amount)));
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Once the pager shows page 1 the row has yesterday's close, so the change is computed and
        // becomes +23.50.
        Waits.until("XAUUSD from yesterday's close", () -> text(xau, R.id.tv_change_amount).equals("+23.50"));
        assertEquals("+1.00%", text(xau, R.id.tv_change_percent));
    }

    private static void rows(RecyclerView list, String... names) {
        // Waits until the tv_name column of the list equals the given names, in that order.
        Waits.until(Arrays.toString(names), () -> column(list, R.id.tv_name).equals(Arrays.asList(names)));
    }

    @Test
    public void watchListSortsByChangeInPercentOrPoints() {
        HarnessApp.server.setMoving(false);
        DMHomeActivity home = home(USER);
        RecyclerView list = home.findViewById(R.id.recycler);
        // Expected changes: EURUSD from 1.08500 gives +2.00%, gold from 2350 gives -1.00%, the Dow
        // from 39000 gives +1.00%, and BTC from 65000 gives -3.00%.
        HarnessApp.server.setPrice(1001, 1.10670);
        HarnessApp.server.setPrice(1005, 2326.50);
        HarnessApp.server.setPrice(1008, 39390.0);
        HarnessApp.server.setPrice(1011, 63050.00);
        // Default order is the order the server lists the watch-list in, whatever the prices.
        rows(list, "比特币", "道琼斯指数", "现货黄金", "欧元美元");
        Waits.until("changes", () -> column(list, R.id.tv_change_percent).equals(Arrays.asList("-3.00%", "+1.00%", "-1.00%", "+2.00%")));
        TextView sort = home.findViewById(R.id.tv_sort);
        sort.performClick();
        assertEquals("涨幅排序", sort.getText().toString());
        // First click sorts by change, highest first.
        rows(list, "欧元美元", "道琼斯指数", "现货黄金", "比特币");
        sort.performClick();
        // Second click reverses the order, lowest first; the third click returns to the default
        // order.
        rows(list, "比特币", "现货黄金", "道琼斯指数", "欧元美元");
        sort.performClick();
        assertEquals("默认排序", sort.getText().toString());
        rows(list, "比特币", "道琼斯指数", "现货黄金", "欧元美元");

        home.findViewById(R.id.tv_rise_fall_info).performClick();
        // The rise/fall popup is the latest PopupWindow; choosing points switches the change
        // column from percent to points.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_rf_point).performClick();
        assertEquals("涨跌点数", text(home, R.id.tv_rise_fall_info));
        // In points: EURUSD +0.02170 is +217, gold -23.50 is -235, the Dow +390 is +390, and BTC
        // -1950 is -19500, so the last two count a point as 0.1 of a price unit.
        Waits.until("points", () -> column(list, R.id.tv_change_amount).equals(Arrays.asList("-19500点", "+390点", "-235点", "+217点")));
        sort.performClick();
        // A sort by change now follows the points, highest first.
        rows(list, "道琼斯指数", "欧元美元", "现货黄金", "比特币");

        // A long list with equal changes sorts too.
        ArrayList<GroupSymbol> symbols = new ArrayList<>();
        ArrayList<LastPrice> prices = new ArrayList<>();
        // Prices 1, 2 and 3 against a close of 1 give changes of 0%, +100% and +200%, so each
        // value is shared by about 21 of the 64 rows; the test passes if updateSort completes on
        // them.
        for (int i = 0; i < 64; i++) {
            // Gson's default parsing is lenient, so keys without quotes and strings in single
            // quotes are accepted.
            symbols.add(new Gson().fromJson("{id:" + i + ",simplified:'s',selfSymbolId:'" + i + "'}", GroupSymbol.class));
            prices.add(new Gson().fromJson("{code_id:" + i + ",yesterday_price:1,cur_price:" + (1 + i % 3) + "}", LastPrice.class));
        }
        ChooseAdapter many = new ChooseAdapter(home, symbols);
        many.updateQuotePrice(prices);
        many.sortType = ChooseAdapter.SORT_BY_RISE;
        many.updateSort();
    }

    @Test
    public void watchListGainsFromSearchAndLosesByTheSymbolPageStar() {
        DMHomeActivity home = home(USER);
        RecyclerView list = home.findViewById(R.id.recycler);
        rows(list, "比特币", "道琼斯指数", "现货黄金", "欧元美元");
        home.findViewById(R.id.iv_search).performClick();
        DMSearchActivity search = follow(home, DMSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("GBP");
        RecyclerView results = search.findViewById(R.id.recycler_search);
        row(results, R.id.tv_search_name, "英镑美元").findViewById(R.id.tv_search_add).performClick();
        // A symbol added from search goes to the top of the watch-list.
        rows(list, "英镑美元", "比特币", "道琼斯指数", "现货黄金", "欧元美元");
        row(list, R.id.tv_name, "欧元美元").findViewById(R.id.iv_chart_thumb).performClick();
        // The search result that was just added now reads as added.
        assertEquals("已添加", text(row(results, R.id.tv_search_name, "英镑美元"), R.id.tv_search_add));

        row(list, R.id.tv_name, "现货黄金").performClick();
        DMSymbolDetailActivity detail = follow(home, DMSymbolDetailActivity.class);
        ImageView star = detail.findViewById(R.id.iv_collect);
        // The star is lit because gold is in the watch-list.
        Waits.until("star lit", () -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ic_collection);
        star.performClick();
        // The star sends its request only when its animation ends, so the animation is run before
        // waiting for the list.
        animate();
        rows(list, "英镑美元", "比特币", "道琼斯指数", "欧元美元");
        assertEquals(R.mipmap.ic_uncollection, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The rebuilt list shows no chart, and one opens on a row of it.
        View chart = row(list, R.id.tv_name, "英镑美元").findViewById(R.id.iv_chart_thumb);
        chart.performClick();
        assertTrue(chart.isSelected());
    }

    private static JsTojava jsHook(DMWebPageActivity page) {
        View view = page.findViewById(R.id.web_view_page);
        // Goes down through the first child of each level until it reaches the WebView; this works
        // only while the WebView sits on that first-child path.
        while (!(view instanceof android.webkit.WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (JsTojava) shadowOf((android.webkit.WebView) view).getJavascriptInterface("JsHook");
    }

    @Test
    public void webPageCallsTheAppThroughJsHook() {
        // The test starts as a visitor, so the login below comes only from the page.
        DMHomeActivity home = home(null);
        String url = HarnessApp.server.httpUrl() + "/page/news";
        LinkUtils.linkToWebPageActivity(home, url, "资讯");
        DMWebPageActivity page = follow(home, DMWebPageActivity.class);
        assertEquals("资讯", text(page, R.id.tv_title));
        JsTojava js = jsHook(page);
        js.appSetTitle("要闻");
        assertEquals("要闻", text(page, R.id.tv_title));

        // Logging in from the page switches the app to the real account, and the watch-list's
        // quote source then names it.
        js.appAccountLogin("86", USER, "123456", null);
        Waits.until("logged in", () -> "80000001".equals(DMLoginManager.getInstance().accountNo));
        RecyclerView list = home.findViewById(R.id.recycler);
        Waits.until("the real account's quote source", () -> column(list, R.id.tv_quote_source).equals(Arrays.asList("行情来源：本地模拟行情（真实账户）")));
        js.appGoDeposit();
        DMWebPageActivity deposit = follow(page, DMWebPageActivity.class);
        assertEquals("入金", text(deposit, R.id.tv_title));
        // The deposit page opens on the server's own URL.
        assertTrue(deposit.getIntent().getStringExtra("webUrl").startsWith(HarnessApp.server.httpUrl()));
        // The account and its token go to the app's own pages only.
        String token = SpUtils.getInstance().getToken();
        // The token goes only to a page on the server's URL; a page on any other host gets account
        // info without it.
        assertTrue(js.appAccountInfo().contains(token));
        js.appOpenNewpage("http://localhost/other", "其他");
        assertFalse(jsHook(follow(page, DMWebPageActivity.class)).appAccountInfo().contains(token));

        // A title of "undefined" shows as an empty title.
        js.appOpenNewpage(url + "/2", "undefined");
        DMWebPageActivity second = follow(page, DMWebPageActivity.class);
        assertEquals(url + "/2", second.getIntent().getStringExtra("webUrl"));
        assertEquals("", text(second, R.id.tv_title));
        // Quotes asked for by the second page: 505 goes back through the first page to home.
        jsHook(second).appGoQuote();
        assertTrue(second.isFinishing());
        shadowOf(page).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), null);
        assertTrue(page.isFinishing());
        shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        assertEquals(DMMarketFragment.class, shown(home));
    }
}
