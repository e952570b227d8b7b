/*
 * Builds the about screen's three fixed rows and hands them to AboutUsAdapter in a vertical
 * RecyclerView. The two agreement rows carry pages under the app's web root, while the update
 * check row carries an empty address.
 */
package com.fentaza.dmdemo.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.AboutUsAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import java.util.ArrayList;

/**
 * 关于我们: the version, then the rows that AboutUsAdapter handles (检查更新, 用户协议, 隐私政策).
 */
public class DMAboutUsActivity extends DMBaseActivity {

    /**
     * Filled only in initViews, in the order the rows are shown.
     */
    private final ArrayList<listAboutData> mDataList = new ArrayList<>();

    @Override
    public int getResourceID() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.home_about_us));
        // Both agreement pages share the web root followed by the app key, so a change to either
        // DMConfig value moves both pages.
        String base = DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY;
        // This row is given an empty address, unlike the two agreement rows.
        mDataList.add(new listAboutData("检查更新", ""));
        mDataList.add(new listAboutData("用户协议", base + "/agreement/user"));
        mDataList.add(new listAboutData("隐私政策", base + "/agreement/privacy"));
        RecyclerView recyclerView = findViewById(R.id.recycler_about);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AboutUsAdapter(mDataList, this));
    }

    /**
     * One row of the about page: its title and the page it opens.
     */
    public static class listAboutData {
        /**
         * Both fields are final and set only by the constructor, so a row cannot change after it
         * is built.
         */
        private final String title;
        private final String url;

        public listAboutData(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
