package com.fentaza.dmdemo.home;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;
import com.fentaza.dmdemo.ui.activity.DMQuoteMoreActivity;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;
import com.google.gson.Gson;
import com.jalvenix.common.bean.CategoryInfo;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.Waits;

import static com.fentaza.dmdemo.home.Screens.column;
import static com.fentaza.dmdemo.home.Screens.follow;
import static com.fentaza.dmdemo.home.Screens.home;
import static com.fentaza.dmdemo.home.Screens.quotePage;
import static com.fentaza.dmdemo.home.Screens.row;
import static com.fentaza.dmdemo.home.Screens.text;
import static com.fentaza.dmdemo.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the home screen: which quote pages and rows the categories give, the config's tabs, the logout branches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeRulesTest {

    @After
    public void settle() {
        Screens.settle();
    }


    /**
     * Hidden (display false) and empty categories give no page, and pages follow sort: 数字货币 1, 商品
     * 3, 综合 5. In 综合 the empty tag 无品种 is dropped, and 外汇商品 (sort 1) comes before 指数 (sort 2).
     */
    private static final String CATEGORIES = "{product_category:["
            + "{title:'数字货币',sort:1,display:true,tagDiplay:'3',code_ids:[1011,1012]},"
            + "{title:'隐藏',sort:0,display:false,tagDiplay:'3',code_ids:[1001]},"
            + "{title:'空',sort:2,display:true,tagDiplay:'3',code_ids:[]},"
            + "{title:'综合',sort:5,display:true,tagDiplay:'1',tagsList:[{title:'指数',sort:2,code_ids:[1008,1009,1010]},"
            + "{title:'无品种',sort:0,code_ids:[]},{title:'外汇商品',sort:1,code_ids:[1001,1002,1003,1004,1005,1006,1007]}]},"
            + "{title:'商品',sort:3,display:true,tagDiplay:'3',code_ids:[1007,1006,1005]}]}";

    /**
     * Shown: displayed categories with symbols, by sort, without 数字货币 when a config path has "/coin"; a flat
     * category ("3") lists its symbols, another its tags with symbols by sort, five rows each, 更多 opening the rest.
     * Without product info the page has no tabs until an account's rebuild, which also drops an earlier "/coin" path.
     */
    @Test
    public void categoriesGiveQuotePagesAndRows() {
        // The "/coin" path leaves 数字货币 out.
        SpUtils.getInstance().addPaths(new ArrayList<>(Arrays.asList("/coin")));
        DMHomeActivity home = home(null);
        // Cleared before the quote tab opens, so the market starts with no pages and opening 商品
        // finds nothing.
        DMManager.getInstance().productionInfo = null;
        home.findViewById(R.id.tv_tab_quote).performClick();
        openMarket("商品");
        DMManager.getInstance().productionInfo = new Gson().fromJson(CATEGORIES, ProductionInfo.class);
        DMMarketFragment market = (DMMarketFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // Rebuilds the pages from the product info just set.
        market.updateAccounts();
        openMarket("综合");
        // Page 1 is 综合, the channel opened after the rebuild.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(Arrays.asList("商品", "综合"), texts(home.findViewById(R.id.tabpage_indicator)));
        RecyclerView flat = quotePage(home, "商品");
        // A flat category keeps its code_ids order: 1007, 1006, 1005.
        Waits.until("flat rows", () -> column(flat, R.id.tv_quote_name).equals(Arrays.asList("美国原油", "现货白银", "现货黄金")));
        RecyclerView tagged = quotePage(home, "综合");
        // Eight rows: five of the seven 外汇商品 symbols plus the three of 指数.
        Waits.until("tag rows", () -> column(tagged, R.id.tv_quote_name).size() == 8);
        assertEquals(Arrays.asList("外汇商品", "指数"), column(tagged, R.id.tv_tag_title));
        assertEquals(Arrays.asList("欧元美元", "英镑美元", "澳元美元", "纽元美元", "现货黄金", "道琼斯指数", "纳斯达克指数", "标普500指数"),
                column(tagged, R.id.tv_quote_name));
        // 指数 has three symbols, within the five shown, so it has no 更多.
        assertEquals(View.GONE, row(tagged, R.id.tv_tag_title, "指数").findViewById(R.id.tv_tag_more).getVisibility());
        row(tagged, R.id.tv_tag_title, "外汇商品").findViewById(R.id.tv_tag_more).performClick();
        DMQuoteMoreActivity more = follow(home, DMQuoteMoreActivity.class);
        assertEquals("外汇商品", text(more, R.id.tv_title));
        RecyclerView list = more.findViewById(R.id.recycler_quote_more);
        Waits.until("all seven", () -> column(list, R.id.tv_quote_name).size() == 7);

        // rebuilt on the second tab
        SpUtils.getInstance().addPaths(new ArrayList<>());
        // With "/coin" cleared, 数字货币 is shown again and is the only category left.
        DMManager.getInstance().productionInfo = new Gson().fromJson("{product_category:[{title:'数字货币',sort:1,display:true,tagDiplay:'3',code_ids:[1011]}]}", ProductionInfo.class);
        market.updateAccounts();
        assertEquals(Arrays.asList("数字货币"), texts(home.findViewById(R.id.tabpage_indicator)));
    }

    private static void openMarket(String channel) {
        // Posts the market-open event, then runs the main looper so the market handles it.
        RxBus.getInstance().post("event_channel_open_market", new Gson().fromJson("{category_id:'1',channel_name:'" + channel + "'}", CategoryInfo.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The config's tab paths choose the home tabs and their order; the first one is shown. */
    @Test
    public void configTabPathsPickAndOrderTheHomeTabs() {
        // Paths pick the tabs and set their order.
        SpUtils.getInstance().addTabs(new ArrayList<>(Arrays.asList("/quote", "/self", "/trade", "/mine")));
        DMHomeActivity home = home(null);
        assertEquals(Arrays.asList("行情", "自选", "交易", "我的"), texts(home.findViewById(R.id.ll_home_tabs)));
        assertTrue(home.findViewById(R.id.tv_tab_quote).isSelected());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DMMarketFragment);
        SpUtils.getInstance().addTabs(new ArrayList<>(Arrays.asList("/trade/index", "/mine/index")));
        // A new home is built, so the changed paths are read.
        home = Robolectric.buildActivity(DMHomeActivity.class).setup().get();
        // "/trade/index" and "/mine/index" still select the trade and mine tabs.
        assertEquals(Arrays.asList("交易", "我的"), texts(home.findViewById(R.id.ll_home_tabs)));
        assertTrue(home.findViewById(R.id.tv_tab_trade).isSelected());
    }

    /** Signing out goes on as a visitor; any other logout (to the real account, after a password change) opens the login screen. */
    @Test
    public void logoutGoesOnAsVisitorOrOpensTheLoginScreen() {
        DMHomeActivity home = home("13800000000");
        home.findViewById(R.id.tv_tab_mine).performClick();
        home.findViewById(R.id.tv_sign_out).performClick();
        // Confirming sign-out logs in as a visitor, and Login_suc marks its end.
        Waits.event("Login_suc", String.class, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_confirm).performClick());
        assertTrue(DMLoginManager.getInstance().hasGuest());
        // Homes of earlier tests in this JVM also take the logout and clear the flag: what they start is dropped.
        shadowOf(home).clearNextStartedActivities();
        // Any logout other than signing out must open the login screen.
        DMManager.getInstance().sendLogout();
        follow(home, DMLoginActivity.class);
    }
}
