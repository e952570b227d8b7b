/*
 * Builds three research rows, each pairing a title with a page address made from the web base, the
 * app key and a fixed path segment. It shows them in a vertical RecyclerView whose adapter
 * receives the list and the activity. The row list is rebuilt each time the view is created, and
 * the listData holder only carries the two strings for the adapter to read.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.InvestmentAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

import java.util.ArrayList;

/**
 * 投资学堂: a list of research pages, each opened as a web page.
 */
public class DMResearchFragment extends DMBaseFragment {

    /**
     * Kept as a field and cleared before each refill, so creating the view again (for example when
     * the fragment returns from the back stack) leaves three rows, not six.
     */
    private final ArrayList<listData> mDataList = new ArrayList<>();

    @Override
    public int getResourceID() {
        return R.layout.fragment_research;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For the segment "guide" the address is WEB_URL, then "/", then the app key, then
        // "/research/guide".
        String base = DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + "/research/";
        mDataList.clear();
        mDataList.add(new listData("新手入门", base + "novice"));
        mDataList.add(new listData("交易指南", base + "guide"));
        mDataList.add(new listData("市场分析", base + "analysis"));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_research);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed mDataList itself, so it must be filled before this line for the
        // rows to appear on first layout.
        recyclerView.setAdapter(new InvestmentAdapter(mDataList, getActivity()));
    }

    /**
     * One research row: its title and the page it opens.
     */
    public static class listData {
        /**
         * Both fields are final and set only by the constructor, so a row cannot change after it
         * is added to the list.
         */
        private final String title;
        private final String url;

        public listData(String title, String url) {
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
