/*
 * Adapter whose rows are drawn by MineOptionHolder.updateView from MineOption.DataBean entries;
 * updateOptionDatas swaps the whole list and redraws.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.http.bean.MineOption;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.holder.MineOptionHolder;

import java.util.ArrayList;
import java.util.List;

public class MineOptionAdapter extends RecyclerView.Adapter<MineOptionHolder> {
    private List<MineOption.DataBean> datas = new ArrayList<>();

    @NonNull
    @Override
    public MineOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter keeps no activity reference.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mine2, parent, false);
        return new MineOptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MineOptionHolder holder, int position) {
        holder.updateView(datas.get(position));
    }

    @Override
    public int getItemCount() {
        // datas must stay non-null; passing null to updateOptionDatas would make this throw.
        return datas.size();
    }

    public void updateOptionDatas(List<MineOption.DataBean> mineOption) {
        // Holds the caller's list itself, not a copy of it.
        this.datas = mineOption;
        notifyDataSetChanged();
    }
}
