/*
 * Binds one option row by writing its title, loading its image into the icon view with Glide, and
 * making a tap post that same option object on RxBus.
 */
package com.fentaza.dmdemo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentaza.dm.http.bean.MineOption;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.common.UiEvent;

/**
 * Row of the options list (item_mine2): icon and title; a tap posts the option as
 * UiEvent.EVENT_MINE_OPTION_CLICK.
 */
public class MineOptionHolder extends RecyclerView.ViewHolder {

    private final ImageView ivIcon;
    private final TextView tvTitle;

    public MineOptionHolder(@NonNull View itemView) {
        super(itemView);
        ivIcon = itemView.findViewById(R.id.icon_view);
        tvTitle = itemView.findViewById(R.id.item_title);
    }

    /**
     * Glide shows ic_mine_cs while the image loads and again if loading fails, so a row with a
     * missing or broken image still has an icon.
     */
    public void updateView(final MineOption.DataBean option) {
        tvTitle.setText(option.getTitle());
        Glide.with(itemView.getContext()).load(option.getImg())
                .placeholder(R.mipmap.ic_mine_cs)
                .error(R.mipmap.ic_mine_cs)
                .into(ivIcon);
        // The listener is set again on every bind, so a recycled row posts the option it shows
        // now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(UiEvent.EVENT_MINE_OPTION_CLICK, option);
            }
        });
    }
}
