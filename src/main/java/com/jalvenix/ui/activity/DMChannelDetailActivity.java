/*
 * Looks through the product categories held by DMManager for the one whose title equals the
 * channel name passed in the intent, and hosts a quote page for it in the content frame. When
 * there is no channel, no product info or no matching title, the empty view is shown and no page
 * is created. Once a page has been added, it is told to show again on each resume.
 */
package com.jalvenix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvenix.common.bean.ChannelInfo;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.ProductCategory;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.fragment.DMQuoteFragment;

/**
 * 渠道详情: extras "channel_info" (ChannelInfo) and "title". Shows the quotes of the product category
 * named like the channel.
 */
public class DMChannelDetailActivity extends DMBaseActivity {

    /**
     * Stays null when no category matched, which is why onResume checks it.
     */
    private DMQuoteFragment quoteFragment;

    @Override
    public int getResourceID() {
        return R.layout.activity_channel_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle((String) getIntent().getSerializableExtra("title"));
    }

    @Override
    public void initData() {
        super.initData();
        ChannelInfo channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channel_info");
        ProductCategory category = null;
        // A null link anywhere in this chain leaves category null and leads to the empty view.
        if (channelInfo != null && DMManager.getInstance().productionInfo != null
                && DMManager.getInstance().productionInfo.getProduct_category() != null) {
            for (ProductCategory c : DMManager.getInstance().productionInfo.getProduct_category()) {
                // The match is exact and case-sensitive, and the first category with that title
                // wins.
                if (c.getTitle() != null && c.getTitle().equals(channelInfo.getChannel_name())) {
                    category = c;
                    break;
                }
            }
        }
        if (category == null) {
            findViewById(R.id.tv_channel_empty).setVisibility(View.VISIBLE);
            return;
        }
        quoteFragment = new DMQuoteFragment();
        Bundle bundle = new Bundle();
        // The quote page gets its category and title only through these arguments.
        bundle.putSerializable("category", category);
        bundle.putString("title", category.getTitle());
        quoteFragment.setArguments(bundle);
        // commitNow attaches the page at once, and allowing state loss keeps the commit from
        // throwing if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_channel_content, quoteFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (quoteFragment != null) {
            quoteFragment.onShow();
        }
    }
}
