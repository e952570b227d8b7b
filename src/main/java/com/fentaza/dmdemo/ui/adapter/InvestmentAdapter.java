/*
 * Lists research entries as rows, each with a fixed arrow icon and the entry's title. A tap opens
 * the entry's URL in the web page screen. The list and activity come only through the constructor,
 * and the list must not be null because getItemCount reads its size directly.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.fragment.DMResearchFragment;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.List;

public class InvestmentAdapter extends RecyclerView.Adapter<InvestmentAdapter.InvestmentHolder> {


    private List<DMResearchFragment.listData> mDataList;
    private Activity mActivity;

    @NonNull
    @Override
    public InvestmentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new InvestmentHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_investment_school, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InvestmentHolder investmentHolder, int i) {

        String title = mDataList.get(i).getTitle();
        // Read per row and captured by the click listener below, so each row opens its own
        // address.
        String url = mDataList.get(i).getUrl();

        investmentHolder.investmentImageView.setImageResource(R.mipmap.ic_arrow_asset);
        investmentHolder.investmentTextView.setText(title);

        investmentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title passed here is a fixed literal, not the row's title.
                LinkUtils.linkToWebPageActivity(mActivity, url, "測試");
            }
        });

    }

    @Override
    public int getItemCount() {

        // No null check: a null list given to the constructor makes this throw.
        return mDataList.size();
    }

    public InvestmentAdapter(List<DMResearchFragment.listData> listDatas, Activity activity) {

        this.mDataList = listDatas;
        this.mActivity = activity;

    }

    class InvestmentHolder extends RecyclerView.ViewHolder {
        ImageView investmentImageView;
        TextView investmentTextView;

        public InvestmentHolder(@NonNull View itemView) {
            super(itemView);
            investmentImageView = itemView.findViewById(R.id.investmentImageView);
            investmentTextView = itemView.findViewById(R.id.investmentTextView);


        }


    }


}
