/*
 * Hosts the four home pages and the three trade sub-pages in one frame, switching by hiding the
 * current fragment and then showing or adding the next. setTab picks the home tab and updateTab
 * the trade sub-tab; getTabPage maps that pair to a fragment, and showPage is the only place
 * currentPage changes. Which tabs appear, and which opens first, come from the stored config tab
 * paths. This class calls onShow only from onResume or while pageResumed is true. The colour and
 * logout bus events and the network-success callback refresh pages that already exist.
 */
package com.jalvenix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.jalvenix.ui.common.GlobalParams;
import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.fragment.DMChooseFragment;
import com.fentaza.dmdemo.ui.fragment.DMClosedFragment;
import com.fentaza.dmdemo.ui.fragment.DMHoldFragment;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;
import com.fentaza.dmdemo.ui.fragment.DMMineFragment;
import com.fentaza.dmdemo.ui.fragment.DMPendingFragment;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 首页: tab 0 自选, 1 行情, 2 交易 (持仓 / 挂单 / 成交), 3 我的. Every page lives in R.id.frame_content
 * and is added the first time it is shown, then hidden and shown again.
 */
public class DMHomeActivity extends DMBaseActivity implements View.OnClickListener {

    /**
     * Words that a tab path stored by the config (SpUtils.getTabs) must contain to stand for the
     * tab of the same index.
     */
    private static final String[][] TAB_PATH_WORDS = {
            {"self", "choose"},
            {"quote", "market"},
            {"trade"},
            {"mine"}
    };

    /**
     * All six pages are created once in initData and kept for the activity's life; switching never
     * recreates them.
     */
    private DMChooseFragment chooseFragment;
    private DMMarketFragment marketFragment;
    private DMHoldFragment holdFragment;
    private DMPendingFragment pendingFragment;
    private DMClosedFragment closedFragment;
    private DMMineFragment mineFragment;

    private LinearLayout llHomeTabs;
    private LinearLayout llTradeTabs;
    /**
     * Indexed by home tab number (0 self, 1 quote, 2 trade, 3 mine), matching TAB_PATH_WORDS and
     * getTabPage.
     */
    private final TextView[] tabViews = new TextView[4];
    private final TextView[] tradeTabViews = new TextView[3];

    /**
     * The fragment now visible in the frame. showPage hides it before showing another.
     */
    private DMBaseFragment currentPage;
    /**
     * Starts at -1, so updateTab shows nothing until setTab has chosen a tab.
     */
    private int currentTab = -1;
    private int currentTradeTab = 0;
    /**
     * True between onResume and onPause. It decides whether a freshly added page is told to show
     * right away.
     */
    private boolean pageResumed = false;

    @Override
    public int getResourceID() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        super.initViews();
        llHomeTabs = findViewById(R.id.ll_home_tabs);
        llTradeTabs = findViewById(R.id.ll_trade_tabs);
        tabViews[0] = findViewById(R.id.tv_tab_self);
        tabViews[1] = findViewById(R.id.tv_tab_quote);
        tabViews[2] = findViewById(R.id.tv_tab_trade);
        tabViews[3] = findViewById(R.id.tv_tab_mine);
        tradeTabViews[0] = findViewById(R.id.tv_trade_hold);
        tradeTabViews[1] = findViewById(R.id.tv_trade_pending);
        tradeTabViews[2] = findViewById(R.id.tv_trade_closed);
        for (TextView tv : tabViews) {
            tv.setOnClickListener(this);
        }
        for (TextView tv : tradeTabViews) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        chooseFragment = new DMChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_list", DMManager.getInstance().selfSymbols);
        bundle.putString("title", getString(R.string.self_symbol));
        chooseFragment.setArguments(bundle);
        marketFragment = new DMMarketFragment();
        holdFragment = new DMHoldFragment();
        pendingFragment = new DMPendingFragment();
        closedFragment = new DMClosedFragment();
        mineFragment = new DMMineFragment();

        // Only the configured tab views are put back into the bar, in config order; the others are
        // detached and cannot be clicked.
        ArrayList<Integer> tabs = getConfigTabs();
        llHomeTabs.removeAllViews();
        for (int tab : tabs) {
            llHomeTabs.addView(tabViews[tab]);
        }
        // Selects the positions sub-tab first. Because currentTab is still -1 this only marks the
        // view, so no page is shown twice.
        updateTab(0);
        // The first configured tab opens first. getConfigTabs never returns an empty list, so
        // get(0) has an entry.
        setTab(tabs.get(0));
    }

    /**
     * The tabs named by the config's tab paths, in their order; all four in the default order when
     * the config names none.
     */
    private ArrayList<Integer> getConfigTabs() {
        ArrayList<Integer> tabs = new ArrayList<>();
        // Each path adds the tabs whose words it contains, in index order. For example
        // "/trade/mine" adds 2 then 3, and a later path naming "quote" adds 1 after them.
        for (String path : SpUtils.getInstance().getTabs()) {
            if (path == null) {
                continue;
            }
            String lower = path.toLowerCase();
            for (int i = 0; i < TAB_PATH_WORDS.length; i++) {
                for (String word : TAB_PATH_WORDS[i]) {
                    // The contains check keeps a tab from being added twice. For example
                    // "quote_market" matches both words of tab 1 but adds it once.
                    if (lower.contains(word) && !tabs.contains(i)) {
                        tabs.add(i);
                    }
                }
            }
        }
        // No path matched any word, so all four tabs appear in order 0 to 3.
        if (tabs.size() == 0) {
            for (int i = 0; i < TAB_PATH_WORDS.length; i++) {
                tabs.add(i);
            }
        }
        return tabs;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_self) {
            setTab(0);
        } else if (id == R.id.tv_tab_quote) {
            setTab(1);
        } else if (id == R.id.tv_tab_trade) {
            setTab(2);
        } else if (id == R.id.tv_tab_mine) {
            setTab(3);
        } else if (id == R.id.tv_trade_hold) {
            updateTab(0);
        } else if (id == R.id.tv_trade_pending) {
            updateTab(1);
        } else if (id == R.id.tv_trade_closed) {
            updateTab(2);
        }
    }

    /**
     * 切换首页页签: 0 自选, 1 行情, 2 交易, 3 我的.
     */
    public void setTab(int index) {
        // Set before showPage so that getTabPage and later updateTab calls see the new tab.
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // The trade sub-tab bar is visible only on tab 2.
        llTradeTabs.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        showPage(getTabPage(index));
    }

    /**
     * 切换交易页签: 0 持仓, 1 挂单, 2 成交. The page is shown at once when the trade tab is the
     * current one, otherwise the next time it is.
     */
    public void updateTab(int index) {
        currentTradeTab = index;
        for (int i = 0; i < tradeTabViews.length; i++) {
            tradeTabViews[i].setSelected(i == index);
        }
        // On other tabs only the selection and currentTradeTab change. getTabPage picks up the
        // choice when tab 2 is next shown.
        if (currentTab == 2) {
            showPage(getTabPage(2));
        }
    }

    private DMBaseFragment getTabPage(int tab) {
        switch (tab) {
            case 1:
                return marketFragment;
            case 2:
                // Any sub-tab value other than 1 or 2 falls back to positions.
                if (currentTradeTab == 1) {
                    return pendingFragment;
                } else if (currentTradeTab == 2) {
                    return closedFragment;
                }
                return holdFragment;
            case 3:
                return mineFragment;
            default:
                return chooseFragment;
        }
    }

    /**
     * Hides the old page, then shows the new one, or adds it to the frame on first use. Showing
     * the current page again only repeats show on it.
     */
    private void showPage(DMBaseFragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPage != null && currentPage != page) {
            transaction.hide(currentPage);
        }
        // Read before the commit, because afterwards isAdded would be true for a new page too.
        boolean added = page.isAdded();
        if (added) {
            // A hidden page shown again runs onShow itself (DMBaseFragment.onHiddenChanged).
            transaction.show(page);
        } else {
            transaction.add(R.id.frame_content, page);
        }
        // Runs synchronously, so the page's views exist before onShow is called just below.
        transaction.commitNowAllowingStateLoss();
        currentPage = page;
        // Before the first resume a new page is shown by onResume, once its views exist.
        if (!added && pageResumed) {
            // An already added page is not told here; the show transaction triggers onShow through
            // onHiddenChanged.
            page.onShow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageResumed = true;
        // Coming back from another screen: the page takes its price subscriptions back.
        if (currentPage != null) {
            // Runs even for a page added before the first resume, which showPage skipped.
            currentPage.onShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 501:
            case 502:
            case 503:
                // positions, pending orders, deals: chosen first, so that the trade tab opens on it
                updateTab(resultCode - 501);
                setTab(2);
                break;
            case 505:
                setTab(1);
                break;
            case 506:
                setTab(3);
                break;
        }
    }

    @Override
    public void onNetSuccess() {
        dismissLoadingDialog();
        // Called after the network work succeeds; the loading dialog is closed before pages
        // reload.
        refreshPages();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // On a colour change, AppColor is refreshed from DMConfig.COLOR_STATUS first, so the pages
        // repaint with the new values.
        Disposable colorChanged = RxBus.getInstance().register("color_changed", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        AppColor.updateColor(DMConfig.COLOR_STATUS);
                        chooseFragment.updateColors();
                        marketFragment.updateColor();
                        mineFragment.updateColor();
                        // The holdings adapter is null until that page has built its views, so a
                        // page never opened is skipped.
                        if (holdFragment.adapter != null) {
                            holdFragment.adapter.notifyDataSetChanged();
                        }
                    }
                });
        // Bound to the activity so the subscription is disposed with it.
        bindSubscription(colorChanged);

        Disposable logout = RxBus.getInstance().register("UserLogoutRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        dismissLoadingDialog();
                        onLogout();
                    }
                });
        bindSubscription(logout);
    }

    /**
     * After a logout: a sign-out (isGuestLogin) goes on as a visitor; a switch to the real account
     * opens the login screen; a password reset (isUpdatePassword) closes every screen first, as
     * after a change.
     */
    private void onLogout() {
        // Both flags are read, then cleared at once, so the next logout starts from false whatever
        // this one does.
        boolean guestLogin = GlobalParams.isGuestLogin;
        boolean updatePassword = GlobalParams.isUpdatePassword;
        GlobalParams.isGuestLogin = false;
        GlobalParams.isUpdatePassword = false;
        // A guest sign-out without a password change only logs in again as a visitor. With a
        // password change it also finishes every activity and opens login. Otherwise it goes
        // straight to the login screen.
        if (guestLogin) {
            DMLoginManager.getInstance().login(this, null, null, "visitor");
        }
        if (updatePassword) {
            AppActivities.getSingleton().finishAllActivities();
        }
        if (updatePassword || !guestLogin) {
            LinkUtils.linkToLoginActivity(this);
        }
    }

    /**
     * Pages already created reload for the account now logged in.
     */
    private void refreshPages() {
        // getView is null for a page that has never been shown; it loads its data on first show
        // instead.
        if (chooseFragment.getView() != null) {
            chooseFragment.updateSymbols(DMManager.getInstance().selfSymbols, true);
        }
        // The market page also needs product info before it can update accounts.
        if (marketFragment.getView() != null && DMManager.getInstance().productionInfo != null) {
            marketFragment.updateAccounts();
        }
        DMBaseFragment[] pages = {holdFragment, pendingFragment, closedFragment, mineFragment};
        for (DMBaseFragment page : pages) {
            if (page.getView() != null) {
                page.initData();
            }
        }
        // The current page is told to show again only while the screen is resumed, so it
        // re-subscribes with the reloaded data.
        if (pageResumed && currentPage != null && currentPage.getView() != null) {
            currentPage.onShow();
        }
    }
}
