/*
 * Renders the account screen's menu as RecyclerView rows built from UiComponent entries, and
 * routes each tap by matching substrings of the entry's URL. Callers hand in a new list through
 * updateDatas, which redraws every row. Binding fills the icon and title, plus a side label: the
 * current rise/fall colour scheme or the unread message count. The trade-colour row opens a
 * ListDialog whose choice is saved locally for guests or sent to the server otherwise, then
 * announced on RxBus as "color_changed". DMConfig.COLOR_STATUS is shared state: it is read when
 * rows bind and when the dialog opens, and written by the dialog callbacks.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.view.ListDialog;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;

public class DMMineAdapter extends RecyclerView.Adapter<DMMineAdapter.MineHolder> {
    private DMBaseActivity mActivity;
    private ArrayList<UiComponent> dataList = new ArrayList<>();
    private String approvalStatus = "0";

    public DMMineAdapter(DMBaseActivity activity) {
        mActivity = activity;
    }

    public void updateDatas(List<UiComponent> list) {
        // The cast requires the caller to pass an ArrayList, or it throws ClassCastException; null
        // is accepted because getItemCount treats it as empty. The caller's list object is held,
        // not a snapshot of it.
        this.dataList = (ArrayList<UiComponent>) list;
        if (dataList != null) {
            Logger.d("我的界面列表个数：" + dataList.size());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MineHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MineHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_mine, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineHolder mineHolder, int i) {
        // Final so the click listener below captures this row's entry rather than looking it up by
        // a position that may have changed.
        final UiComponent item = dataList.get(i);
        String imgUrl = item.getImg();
        Glide.with(mActivity).load(imgUrl).placeholder(R.mipmap.ic_mine_cs)
                .error(R.mipmap.ic_mine_cs)
                .into(mineHolder.ivIcon);
        // Holders are recycled, so the count badge is hidden first; otherwise a row that once
        // showed unread messages would keep the badge after rebinding to another entry or after
        // the count drops to zero.
        mineHolder.tvTitleTips2.setVisibility(View.GONE);
        mineHolder.tvTitleView.setText(item.getTitle());
        // getUrl() must not be null for any entry, since every branch here and in the click
        // handler calls contains on it.
        if (item.getUrl().contains("/SettingTradeColor")) {
            // color status 2: red rise / green fall, otherwise green rise / red fall
            String colorLabel = DMConfig.COLOR_STATUS == 2 ? mActivity.getString(R.string.red_rise_green_fall) : mActivity.getString(R.string.green_rise_red_fall);
            mineHolder.tvTitleTips.setText(colorLabel);
        } else if (item.getUrl().contains("/msg")) {
            mineHolder.tvTitleTips.setText("");
            // The count is read only at bind time, so a new unread total appears only after the
            // adapter is notified and rows rebind.
            int total = DMMessageManager.getInstance().getUnReadMessageTotal();
            if (total > 0) {
                mineHolder.tvTitleTips2.setVisibility(View.VISIBLE);
                mineHolder.tvTitleTips2.setText(String.valueOf(total));
            }
        } else {
            mineHolder.tvTitleTips.setText("");
        }

        // Branches are tested in order and the first substring match wins, so a URL containing
        // several of these fragments goes to the earliest one; note "mine/fundingDetails" matches
        // without a leading slash.
        mineHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = item.getUrl();
                if (url.contains("/mine/resetpwd")) {
                    LinkUtils.linkToUpdatePassword(mActivity);

                } else if (url.contains("/mine/setting")) {
                    LinkUtils.linkToSettingsActivity(mActivity);
                } else if (url.contains("mine/fundingDetails")) {
                    LinkUtils.linkToAssetsDetailList(mActivity);

                } else if (url.contains("/pay/user/userSelfInfo")) {
                    // The loading dialog is shown before the request, and each callback dismisses
                    // it, on success and on failure alike.
                    mActivity.showLoadingDialog();
                    DMHttpService.getAccountSelfInfo(new HttpCallBack<UrlInfo>() {
                        @Override
                        public void onSuccess(UrlInfo data) {
                            mActivity.dismissLoadingDialog();
                            // This url is the server-supplied page address and shadows the tapped
                            // entry's url.
                            String url = data.getUrl();
                            LinkUtils.linkToWebPageActivity(mActivity, url, mActivity.getString(R.string.personal_info));
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            mActivity.dismissLoadingDialog();
                            ToastUtils.showShort(errorMsg);
                        }
                    });
                } else if (url.contains("/SettingTradeColor")) {
                    ArrayList<String> strs = new ArrayList<>();
                    strs.add(mActivity.getString(R.string.red_rise_green_fall));
                    strs.add(mActivity.getString(R.string.green_rise_red_fall));
                    // The preselected entry follows the stored scheme: COLOR_STATUS 2 picks index
                    // 0 (red rise), any other value picks index 1.
                    ListDialog colorDialog = new ListDialog(mActivity, strs, strs.get(DMConfig.COLOR_STATUS == 2 ? 0 : 1), new ListDialog.OnListSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            // Maps the list index back to the stored code: index 0 gives 2, index
                            // 1 gives 1, the inverse of the preselection above.
                            int type = (index == 0) ? 2 : 1;
                            // Guests keep the choice on the device and apply it at once; signed-in
                            // users apply only what the server returns, so on failure COLOR_STATUS
                            // stays unchanged and no event is posted.
                            if (DMLoginManager.getInstance().hasGuest()) {
                                SpUtils.getInstance().setColorType(type);
                                DMConfig.COLOR_STATUS = type;
                                RxBus.getInstance().post("color_changed", "color changed");
                            } else {
                                mActivity.showLoadingDialog();
                                DMHttpService.updateConfigInfo(type, new HttpCallBack<UpdateInfoResp>() {
                                    @Override
                                    public void onSuccess(UpdateInfoResp data) {
                                        mActivity.dismissLoadingDialog();
                                        // Uses the type echoed by the server rather than the local
                                        // choice, so the app follows the server's stored value.
                                        DMConfig.COLOR_STATUS = data.getType();
                                        RxBus.getInstance().post("color_changed", "color changed");
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMsg) {
                                        mActivity.dismissLoadingDialog();
                                        ToastUtils.showShort(errorMsg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (url.contains("/msg")) {
                    LinkUtils.linkToMsgCenterActivity(mActivity);
                } else if (url.startsWith("http")) {
                    LinkUtils.linkToWebPageActivity(mActivity, url, item.getTitle());
                } else {
                    // Relative paths are joined under the web base and app key; for example
                    // "/help" becomes WEB_URL, a slash, HTTP_APPKEY, then "/help".
                    LinkUtils.linkToWebPageActivity(mActivity, DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + url, item.getTitle());
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the row's four views once, so binding does not repeat findViewById.
     */
    class MineHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvTitleView;
        TextView tvTitleTips;
        TextView tvTitleTips2;

        public MineHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.icon_view);
            tvTitleView = itemView.findViewById(R.id.item_title);
            tvTitleTips = itemView.findViewById(R.id.item_tips);
            tvTitleTips2 = itemView.findViewById(R.id.item_tips_2);

        }
    }

    public void setApprovalStatus(String status) {
        this.approvalStatus = status;
    }
}
