/*
 * Shows quote categories as pager tabs, one DMQuoteFragment per displayable product category.
 * initFragments runs at start when product info exists and again from updateAccounts; it rebuilds
 * the pages, a new FragmentAdapter and the tab indicator, then picks the tab from the pager or
 * from a 'selected_category' argument. currentTab tracks the shown page and drives subQuotePrice,
 * which asks that page's fragment to initPrice on page change, on adapter instantiation and when
 * this fragment is shown. A category bus event switches to the tab whose title matches the channel
 * name.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvenix.common.bean.CategoryInfo;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.ProductCategory;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.FragmentAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.common.UiEvent;
import com.fentaza.dmdemo.ui.view.TabPageIndicator;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 报价界面
 */
public class DMMarketFragment extends DMBaseFragment implements ViewPager.OnPageChangeListener, FragmentAdapter.AdapterListener {

    @BindView(R.id.tabpage_indicator)
    TabPageIndicator tabpageIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Built together with titles in addFragments in the same order, so index i is both the page
     * and the tab title.
     */
    ArrayList<Fragment> fragments;

    FragmentAdapter adapter;

    /**
     * Reset and recounted in each rebuild, so it always equals the number of pages.
     */
    int fragmentCount = 0;
    int currentTab = 0;

    ArrayList<String> titles;
    /**
     * Recomputed on every rebuild from the stored paths.
     */
    boolean coinDisplay = true;

    @Override
    public int getResourceID() {
        return R.layout.fragment_market;
    }

    @Override
    public void initViews() {
        // The same child manager is passed to the adapter, so removeFragment removes pages from
        // the manager that holds them.
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void initData() {
        // Without product info no pages are built and adapter stays null, which the bus handler
        // checks before using it.
        if (DMManager.getInstance().productionInfo != null) {
            initFragments();
        } else {
            tabpageIndicator.setVisibility(View.GONE);
        }
    }

    public void initFragments() {
        addFragments();

        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // With the limit equal to the page count, pages are kept alive instead of destroyed when
        // scrolled away from.
        viewPager.setOffscreenPageLimit(fragmentCount);

        tabpageIndicator.setTextSize(15);
        tabpageIndicator.setTextSizeSelected(16);
        tabpageIndicator.setSelectedBold(true);
        tabpageIndicator.setViewPager(viewPager);
        tabpageIndicator.setVisibility(View.VISIBLE);

        // This fragment's onPageSelected is registered through the indicator rather than directly
        // on the pager.
        tabpageIndicator.setOnPageChangeListener(this);

        viewPager.setCurrentItem(currentTab);
        // the pager keeps its page within the new tab count and reports no change to a page it
        // already shows, so the current tab is read back from it
        currentTab = viewPager.getCurrentItem();

        // Registered after the pager is positioned, so onAdapterInstantiated reports the page that
        // is actually current.
        adapter.setAdapterInstantiatedListener(this);

        tabpageIndicator.notifyDataSetChanged();
        Bundle bundle = getArguments();
        // A 'selected_category' argument overrides the restored tab by matching the category's
        // channel name to a tab title.
        if (bundle != null) {
            CategoryInfo categoryInfo = (CategoryInfo) bundle.getSerializable("selected_category");
            if (categoryInfo != null) {
                int onSelectedIndex = adapter.getIndexByTitle(categoryInfo.getChannel_name());
                viewPager.setCurrentItem(onSelectedIndex);
            }
        }
    }

    /**
     * 设置viewpager当前页
     */
    public void setCurrentTab(int position) {
        // The pager is null before the views are bound, so an early call is ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 初始化所有页签Fragment实例
     */
    private void addFragments() {
        // On the first build no list exists yet, so there is nothing to remove.
        if (fragments !=null){
            //切换账户时先移除所有的Fragment否则会导致重复添加，显示多个Fragment
            removeFragment();
        }
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        fragmentCount = 0;

        //路径中包含/coin时不显示数字货币页签
        coinDisplay = true;
        // Any stored path containing "/coin" turns the tab off; the loop keeps scanning after a
        // match, which does not change the result.
        if (SpUtils.getInstance().getPaths().size() != 0) {
            for (int i = 0; i < SpUtils.getInstance().getPaths().size(); i++) {
                if (SpUtils.getInstance().getPaths().get(i).contains("/coin")) {
                    coinDisplay = false;
                }
            }
        }

        //筛选要显示的产品分类
        ArrayList<ProductCategory> categoryArrayList = new ArrayList<>();
        for (ProductCategory product_category : DMManager.getInstance().productionInfo.getProduct_category()) {
            if (product_category.isDisplay()) {
                // Categories with tag display "3" are kept when they have code ids, except the one
                // titled "数字货币" while coinDisplay is false. Other displayed categories are kept
                // only if at least one tag with code ids remains.
                if ("3".equalsIgnoreCase(product_category.getTagDiplay())) {
                    //没有品种的不显示(code_ids有值的才显示)
                    if (product_category.getCode_ids() != null && product_category.getCode_ids().size() > 0) {
                        if (!coinDisplay) {
                            if (!product_category.getTitle().equals("数字货币")) {
                                categoryArrayList.add(product_category);
                            }
                        } else {
                            categoryArrayList.add(product_category);
                        }
                    }
                } else {
                    //对tags进行重新排序
                    ArrayList<ProductCategory.Tags> tagList = new ArrayList<>();
                    for (ProductCategory.Tags tags : product_category.getTagsList()) {
                        //没有品种的不显示(code_ids有值的才显示)
                        if (tags.getCode_ids() != null && tags.getCode_ids().size() > 0) {
                            tagList.add(tags);
                        }
                    }
                    Collections.sort(tagList, new Comparator<ProductCategory.Tags>() {
                        @Override
                        public int compare(ProductCategory.Tags o1, ProductCategory.Tags o2) {
                            return o1.getSort() - o2.getSort();
                        }
                    });

                    // The filtered and sorted tags replace the list on the shared category object,
                    // so the quote page receives them through the bundle.
                    product_category.setTagsList(tagList);
                    if (product_category.getTagsList() != null && product_category.getTagsList().size() > 0) {
                        categoryArrayList.add(product_category);
                    }
                }
            }
        }

        //按照sort值排序
        Collections.sort(categoryArrayList, new Comparator<ProductCategory>() {
            @Override
            public int compare(ProductCategory o1, ProductCategory o2) {
                return o1.getSort() - o2.getSort();
            }
        });

        for (ProductCategory category : categoryArrayList) {

            DMQuoteFragment fragment = new DMQuoteFragment();

            Bundle bundle = new Bundle();
            // Each page receives its category and title through arguments before it is added to
            // the adapter.
            bundle.putSerializable("category", category);

            bundle.putString("title", category.getTitle());
            fragment.setArguments(bundle);

            fragments.add(fragment);
            titles.add(category.getTitle());

            fragmentCount++;
        }
    }

    /**
     * 切换当前显示的页签的品种订阅到请求队列
     */
    private void subQuotePrice() {
        // currentTab is the pager's page, set again by each rebuild (initFragments).
        if (fragments != null && fragments.size() > 0 && fragments.get(currentTab) instanceof DMQuoteFragment) {
            // Every page built by addFragments is a DMQuoteFragment, so the instanceof check
            // passes for any built page.
            DMQuoteFragment quoteFragment = (DMQuoteFragment) fragments.get(currentTab);
            quoteFragment.initPrice();
        }
    }

    @Override
    public void registerRxBus() {
        // The base registration runs first, then this fragment adds its own category subscription.
        super.registerRxBus();

        Disposable disposable = RxBus.getInstance().register(UiEvent.EVENT_CHANNEL_OPEN_MARKET, CategoryInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CategoryInfo>() {
                    @Override
                    public void accept(CategoryInfo categoryInfo) throws Exception {
                        // categoryInfo is dereferenced before its null check, so a null event
                        // would throw.
                        // Without product info at start there are no tabs and no adapter yet.
                        if (adapter != null && categoryInfo.getCategory_id() != null && categoryInfo != null) {
                            int onSelectedIndex = adapter.getIndexByTitle(categoryInfo.getChannel_name());
                            viewPager.setCurrentItem(onSelectedIndex);
                        }
                    }
                });
        bindSubscription(disposable);
    }

    @OnClick(R.id.iv_search)
    void goSearch(View view) {
        LinkUtils.linkToSearchActivity(activity);
    }

    /**
     * 页面显示时调用
     */
    @Override
    public void onShow() {
        // The current tab's quotes are re-requested before the base class handles the show.
        subQuotePrice();//重新订阅当前页签的行情
        super.onShow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentTab is stored first so subQuotePrice reads the newly selected page.
        currentTab = position;
        subQuotePrice();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAdapterInstantiated() {
        // The adapter callback can arrive when the pager is not bound, hence the null check.
        if (viewPager != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * 移除创建的页签Fragment实例
     */
    public void removeFragment() {
        // All old pages are removed in one transaction; commitAllowingStateLoss lets it commit
        // even after state has been saved, at the cost of the change not being kept in saved
        // state.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void updateColor() {
        if (fragments != null) {
            for (Fragment f : fragments) {
                ((DMQuoteFragment) f).updateColors();
            }
        }
    }

    public void updateAccounts() {
        initFragments();
        // Called directly after the rebuild so the page at currentTab fetches prices even when no
        // page-change callback fires.
        subQuotePrice();
    }
}
