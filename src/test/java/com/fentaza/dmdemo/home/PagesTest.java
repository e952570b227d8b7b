/*
 * Opens, through Screens, the screens that the home activity and its pages start — symbol page,
 * symbol properties, quote-more list, message center and about — and checks what they show against
 * the harness server. Each test logs in with Screens.home or builds the activity directly, then
 * uses Screens.follow to create the started screen from the intent that the previous screen
 * recorded. Price values are pushed with HarnessApp.server.setPrice while moving prices are off,
 * and the test waits with Waits.until for views to update. The message-center test reaches the
 * presenter by reflection and points DMConfig.HTTP_URL at a closed port for one call, to make a
 * page load fail.
 */
package com.fentaza.dmdemo.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMAboutUsActivity;
import com.fentaza.dmdemo.ui.activity.DMMessageCenterActivity;
import com.fentaza.dmdemo.ui.activity.DMQuoteMoreActivity;
import com.fentaza.dmdemo.ui.activity.DMSearchActivity;
import com.fentaza.dmdemo.ui.activity.DMSymbolDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMSymbolPropertyActivity;
import com.fentaza.dmdemo.ui.activity.DMWebPageActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.jalvenix.ui.activity.DMHomeActivity;
import com.jalvenix.ui.contract.DMMessageCenterContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import harness.HarnessApp;
import testsupport.Waits;

import static com.fentaza.dmdemo.home.Screens.animate;
import static com.fentaza.dmdemo.home.Screens.column;
import static com.fentaza.dmdemo.home.Screens.follow;
import static com.fentaza.dmdemo.home.Screens.home;
import static com.fentaza.dmdemo.home.Screens.row;
import static com.fentaza.dmdemo.home.Screens.text;
import static com.fentaza.dmdemo.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that home and its pages open: symbol page, symbol properties, quote-more, message center, about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PagesTest {

    @After
    public void settle() {
        // Idles the main looper after each test, as HomeTest does.
        Screens.settle();
    }


    /**
     * Phone of the real-account login that Screens.home performs.
     */
    private static final String USER = "13800000000";

    @Test
    public void symbolPageFromSearchShowsPricesPositionsAndStar() {
        HarnessApp.server.setMoving(false);
        DMHomeActivity home = home(USER);
        // Opens a GBPUSD position, so the symbol page has a position row to show.
        DMManager.getInstance().openOrder(1002, 1, 1000, 0, 0);
        Waits.until("a GBPUSD position", () -> DMPositionManager.getInstance().getPositions().size() == 1);
        home.findViewById(R.id.iv_search).performClick();
        DMSearchActivity search = follow(home, DMSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("GBP");
        // The symbol page is started from the search screen here, not from home, so it is followed
        // from search.
        row(search.findViewById(R.id.recycler_search), R.id.tv_search_name, "英镑美元").performClick();
        DMSymbolDetailActivity detail = follow(search, DMSymbolDetailActivity.class);
        Waits.until("full symbol", () -> text(detail, R.id.tv_symbol_name).equals("英镑美元"));

        HarnessApp.server.setPrice(1002, 1.27500);
        Waits.until("GBPUSD moved", () -> text(detail, R.id.tv_sell_price).equals("1.27500"));
        // The buy price is 0.00015 above the sell price of 1.27500, and the spread shows that as
        // 1.5.
        assertEquals("1.27515", text(detail, R.id.tv_buy_price));
        assertEquals("1.5", text(detail, R.id.tv_spread));
        RecyclerView positions = detail.findViewById(R.id.rv_position);
        // With a position on this symbol the empty-positions label is hidden.
        Waits.until("the position row", () -> column(positions, R.id.tv_volume).size() == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_no_position).getVisibility());

        ImageView star = detail.findViewById(R.id.iv_collect);
        // GBPUSD is not in the watch-list yet, so the star starts unlit.
        assertEquals(R.mipmap.ic_uncollection, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // The star's request goes out when its animation ends, so the looper is run forward before
        // waiting on selfSymbols.
        animate();
        // Passes once selfSymbols holds a symbol with id 1002.
        Waits.until("GBPUSD in the watch-list", () -> {
            for (GroupSymbol s : DMManager.getInstance().selfSymbols) {
                if (s.getId() == 1002) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(R.mipmap.ic_collection, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void symbolPropertiesFromTheSymbolPage() {
        DMHomeActivity home = home(USER);
        row(home.findViewById(R.id.recycler), R.id.tv_name, "现货黄金").performClick();
        DMSymbolDetailActivity detail = follow(home, DMSymbolDetailActivity.class);
        Waits.until("full symbol", () -> text(detail, R.id.tv_symbol_name).equals("现货黄金"));
        detail.findViewById(R.id.iv_symbol_property).performClick();
        DMSymbolPropertyActivity property = follow(detail, DMSymbolPropertyActivity.class);
        assertEquals("品种属性", text(property, R.id.tv_title));
        LinearLayout rows = property.findViewById(R.id.ll_property_list);
        ArrayList<String> shown = new ArrayList<>();
        // Each property row becomes "name=value", and only the listed pairs are required, in any
        // order, among whatever rows are shown.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(text(rows.getChildAt(i), R.id.tv_property_name) + "=" + text(rows.getChildAt(i), R.id.tv_property_value));
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("品种代码=XAUUSD", "合约大小=100", "最小手数=0.01",
                "最大手数=50", "手数步长=0.01", "点差=30", "初始保证金比例=1.00%", "锁仓保证金比例=0.50%")));
    }

    @Test
    public void quoteMoreListsATagWithLivePrices() {
        HarnessApp.server.setMoving(false);
        DMHomeActivity home = home(null);
        ArrayList<QuoteItem> items = new ArrayList<>();
        // Builds one QuoteItem for each of the symbols 1001 to 1004 from the manager's group
        // symbols; these are the four forex rows below.
        for (long id = 1001; id <= 1004; id++) {
            QuoteItem item = new QuoteItem();
            item.setGroupSymbol(DMManager.getInstance().getGroupSymbolBySymbolId(id));
            items.add(item);
        }
        LinkUtils.linkToQuoteMoreActivity(home, "外汇", items);
        DMQuoteMoreActivity more = follow(home, DMQuoteMoreActivity.class);
        assertEquals("外汇", text(more, R.id.tv_title));
        RecyclerView list = more.findViewById(R.id.recycler_quote_more);
        Waits.until("rows", () -> column(list, R.id.tv_quote_name).equals(Arrays.asList("欧元美元", "英镑美元", "澳元美元", "纽元美元")));
        // Worked example: 0.65538 is 1% below a close of 0.66200, which gives -1.00%.
        HarnessApp.server.setPrice(1003, 0.65538);
        View aud = row(list, R.id.tv_quote_name, "澳元美元");
        Waits.until("AUDUSD moved", () -> text(aud, R.id.tv_sell_price).equals("0.65538"));
        assertEquals("-1.00%", text(aud, R.id.tv_change_percent));
        aud.performClick();
        // A row click opens the symbol page with that row's symbol id as the "symbolId" extra.
        assertEquals(1003, follow(more, DMSymbolDetailActivity.class).getIntent().getLongExtra("symbolId", 0));
    }

    @Test
    public void messageCenterCountsUnreadByTypeAndMarksRead() throws Exception {
        DMHomeActivity home = home(USER);
        home.findViewById(R.id.tv_tab_mine).performClick();
        row(home.findViewById(R.id.recycler_list), R.id.item_title, "消息中心").performClick();
        DMMessageCenterActivity center = follow(home, DMMessageCenterActivity.class);
        ViewGroup menu = center.findViewById(R.id.ll_msg_menu);
        RecyclerView list = center.findViewById(R.id.recycler_msg);
        // The unread counts per type add up to the total: 6 + 7 + 6 = 19.
        Waits.until("types", () -> texts(menu).equals(Arrays.asList("全部消息(19)", "系统公告(6)", "交易提醒(7)", "活动通知(6)")));
        assertEquals("全部消息 未读 19", text(center, R.id.tv_msg_title_name));
        // a next page that fails to load is asked for again
        Waits.until("page 1", () -> list.getAdapter().getItemCount() == 20);
        // The presenter is private, so the test reads it by reflection to call loadMore directly.
        Field field = DMMessageCenterActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        DMMessageCenterContract.Presenter presenter = (DMMessageCenterContract.Presenter) field.get(center);
        String http = DMConfig.HTTP_URL;
        // Port 1 on the loopback address is expected to refuse the connection, so this loadMore
        // fails and shows a toast.
        DMConfig.HTTP_URL = "http://127.0.0.1:1";
        int toasts = ShadowToast.shownToastCount();
        presenter.loadMore();
        Waits.until("failed", () -> ShadowToast.shownToastCount() > toasts);
        // The URL is put back before the second call, which must load the same next page that
        // failed, not skip it.
        DMConfig.HTTP_URL = http;
        presenter.loadMore();
        Waits.until("page 2", () -> list.getAdapter().getItemCount() == 25);
        View first = row(list, R.id.tv_msg_title, "交易提醒 1");
        assertEquals("未读", text(first, R.id.tv_msg_status));
        first.performClick();
        // Reading one trade reminder lowers both its own type and the total by one.
        Waits.until("read", () -> texts(menu).equals(Arrays.asList("全部消息(18)", "系统公告(6)", "交易提醒(6)", "活动通知(6)")));
        assertEquals("已读", text(row(list, R.id.tv_msg_title, "交易提醒 1"), R.id.tv_msg_status));

        // The second menu entry filters the list to system notices: 8 of them, of which 6 are
        // unread.
        menu.getChildAt(1).performClick();
        Waits.until("notices only", () -> column(list, R.id.tv_msg_title).size() == 8);
        for (String title : column(list, R.id.tv_msg_title)) {
            assertTrue(title, title.startsWith("系统公告"));
        }
        // The filtered list is short enough to be loaded in full, so the all-loaded label shows.
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_msg_all_loaded).getVisibility());
        center.findViewById(R.id.tv_msg_read_all).performClick();
        // Once everything is read, the menu labels lose their counts.
        Waits.until("all read", () -> texts(menu).equals(Arrays.asList("全部消息", "系统公告", "交易提醒", "活动通知")));
    }

    @Test
    public void aboutPageChecksTheVersionAndOpensTheAgreements() {
        // Marks the app as started normally, since this test builds the activity itself rather
        // than going through Screens.home.
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
        DMAboutUsActivity about = Robolectric.buildActivity(DMAboutUsActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.tv_title));
        RecyclerView list = about.findViewById(R.id.recycler_about);
        Waits.until("rows", () -> column(list, R.id.item_about_title).equals(Arrays.asList("检查更新", "用户协议", "隐私政策")));
        row(list, R.id.item_about_title, "检查更新").performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        row(list, R.id.item_about_title, "隐私政策").performClick();
        DMWebPageActivity page = follow(about, DMWebPageActivity.class);
        assertEquals("隐私政策", text(page, R.id.tv_title));
        // The privacy page's URL is built from the web URL, the app key and the agreement path.
        assertEquals(DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + "/agreement/privacy", page.getIntent().getStringExtra("webUrl"));
    }
}
