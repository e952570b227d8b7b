/*
 * Shows the account ("mine") page: account number, balance and free margin, approval status, a
 * list of entries, and buttons to log in, register, deposit, withdraw, switch accounts or sign
 * out. initViews creates the RecyclerView's adapter. initData reads login state from
 * DMLoginManager and DMManager to choose which zones a real, demo or visitor account sees, sizes
 * the list, and for non-guests loads assets and requests the approval status. registerRxBus
 * subscribes to asset and list events so those views redraw on the main thread, and onShow asks
 * for the status again each time the page is shown. Clicks come through the ButterKnife bindings
 * and mostly open other screens through LinkUtils.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvenix.ui.common.GlobalParams;
import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.ApprovalStatus;
import com.fentaza.dm.http.bean.ToKenCompanyInfoVo;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.UserLoginInfo;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.DMMineAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.common.UiEvent;
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;
import com.fentaza.dmdemo.ui.view.ActionDialog;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.OtherUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DMMineFragment extends DMBaseFragment {

    /**
     * The adapter is created in initViews; initData, the list-refresh event and updateColor all
     * skip it while it is null.
     */
    DMMineAdapter adapter;
    @BindView(R.id.tv_account_name)
    TextView tvAccountName;
    @BindView(R.id.tv_margin_available)
    TextView tvMarginAvailable;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.ll_real_zone)
    LinearLayout llRealZone;
    @BindView(R.id.ll_demo_zone)
    LinearLayout llDemoZone;
    @BindView(R.id.ll_account_zone)
    LinearLayout llAccountZone;
    @BindView(R.id.ll_guest_zone)
    LinearLayout llGuestZone;
    @BindView(R.id.as_view)
    AccountsSwitchView accountsSwitchView;
    @BindView(R.id.tv_sign_out)
    TextView signOut;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.rl_assets)
    RelativeLayout rlAssets;

    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_text2)
    TextView tvText2;

    @BindView(R.id.rl_status)
    RelativeLayout rlStatus;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    /**
     * Starts as "0", which getAccountStatus shows with the status_no text; it is replaced by the
     * server's value and handed to the adapter on each successful status reply.
     */
    private String approvalStatus = "0";


    @Override
    public int getResourceID() {
        return R.layout.fragment_dm_mine;
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DMMineAdapter(activity);
        recyclerView.setAdapter(adapter);
        // With no item animator, updateDatas and notifyDataSetChanged redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        UserLoginInfo userLoginInfo = DMManager.getInstance().userLoginInfo;
        AccountProperties accountProperties = DMLoginManager.getInstance().accountProperties;
        // The account number is written only when company info exists; otherwise tvAccountName
        // keeps whatever text it already has.
        if (accountProperties != null && accountProperties.getToKenCompanyInfoVo() != null) {
            ToKenCompanyInfoVo toKenCompanyInfoVo = accountProperties.getToKenCompanyInfoVo();
            // Any accountType other than "real", including "demo" and "visitor", shows the demo
            // account number.
            if ("real".equalsIgnoreCase(DMLoginManager.getInstance().accountType)) {  // 真实
                tvAccountName.setText(toKenCompanyInfoVo.getAccountNo());
            }else {  // 演示
                tvAccountName.setText(toKenCompanyInfoVo.getAccountDemoNo());
            }
        }

        if (userLoginInfo != null) {
            accountsSwitchView.setViewType();
        }
        // The account currency fills the placeholder in both label formats, so the balance and
        // margin captions carry the currency.
        tvText1.setText(String.format(getStringSafe(R.string.account_balance_format), DMLoginManager.getInstance().getAccountCurrency()));
        tvText2.setText(String.format(getStringSafe(R.string.margin_available_format), DMLoginManager.getInstance().getAccountCurrency()));
        // Unlike the check above, this calls a method on accountType itself, so accountType must
        // not be null here; a value other than real, demo or visitor leaves every zone's
        // visibility unchanged.
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real")) {
            rlAssets.setVisibility(View.VISIBLE);
            llRealZone.setVisibility(View.VISIBLE);
            llAccountZone.setVisibility(View.VISIBLE);
            llDemoZone.setVisibility(View.GONE);
            llGuestZone.setVisibility(View.GONE);
            // The sign-out button shows only when no list entry's url contains "/mine/setting";
            // the demo branch below applies the same rule.
            if (hasSetting()) {
                signOut.setVisibility(View.GONE);
            } else {
                signOut.setVisibility(View.VISIBLE);
            }
        } else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
            rlAssets.setVisibility(View.VISIBLE);
            llRealZone.setVisibility(View.GONE);
            llAccountZone.setVisibility(View.VISIBLE);
            // An empty or null realAccountNo hides the demo zone, so a demo user without a real
            // account never sees it.
            if (TextUtils.isEmpty(DMLoginManager.getInstance().realAccountNo)) {
                llDemoZone.setVisibility(View.GONE);
            } else {
                llDemoZone.setVisibility(View.VISIBLE);
            }
            llGuestZone.setVisibility(View.GONE);
            if (hasSetting()) {
                signOut.setVisibility(View.GONE);
            } else {
                signOut.setVisibility(View.VISIBLE);
            }
        } else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("visitor")) {
            rlAssets.setVisibility(View.GONE);
            llRealZone.setVisibility(View.GONE);
            llDemoZone.setVisibility(View.GONE);
            llAccountZone.setVisibility(View.GONE);
            llGuestZone.setVisibility(View.VISIBLE);
            signOut.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.updateDatas(DMLoginManager.getInstance().getMineDataList());
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int size = DMLoginManager.getInstance().getMineDataList().size();
        // The list's height is fixed at 50dp per entry, so it takes as much room as its rows need;
        // for example 4 entries give dp2px(activity, 200). The cast above needs the RecyclerView's
        // parent to be a LinearLayout.
        layoutParams.height = DisplayUtils.dp2px(activity, size * 50);
        layoutParams.setMargins(0, DisplayUtils.dp2px(activity, 12), 0, 0);
        recyclerView.setLayoutParams(layoutParams);

        //非游客初始化时加一次
        if (!DMLoginManager.getInstance().hasGuest()) {
            // Guests skip the asset load and the status request; for everyone else assets are
            // loaded once here and again on each totalProfitLoss event.
            DMAssetsManager.getInstance().updateAssets();
            updateAssetsView();
            getAccountStatus();
        }
    }

    private void getAccountStatus() {
        DMHttpService.getAccountStatus(new HttpCallBack<ApprovalStatus>() {
            @Override
            public void onSuccess(ApprovalStatus data) {
                // A non-null reply always makes the status row visible. Only the codes "0" to "3"
                // change the icon, text and background, so any other code keeps whatever those
                // views already show but is still passed to the adapter.
                if (data != null) {
                    rlStatus.setVisibility(View.VISIBLE);
                    approvalStatus = data.getInfoApprovalStatus();
                    adapter.setApprovalStatus(approvalStatus);
                    switch (approvalStatus) {
                        case "0":
                            ivStatus.setBackgroundResource(R.mipmap.ic_status_fail);
                            tvStatus.setText(R.string.status_no);
                            tvStatus.setBackgroundResource(R.drawable.bg_corners_red_right_2dp);
                            break;
                        case "1"://审核失败
                            ivStatus.setBackgroundResource(R.mipmap.ic_status_fail);
                            tvStatus.setText(R.string.status_fail);
                            tvStatus.setBackgroundResource(R.drawable.bg_corners_red_right_2dp);
                            break;
                        case "2"://审核中
                            ivStatus.setBackgroundResource(R.mipmap.ic_status_cheking);
                            tvStatus.setText(R.string.status_checking);
                            tvStatus.setBackgroundResource(R.drawable.bg_corners_yellow_right_2dp);
                            break;
                        case "3"://通过
                            ivStatus.setBackgroundResource(R.mipmap.ic_status_ok);
                            tvStatus.setText(R.string.status_ok);
                            tvStatus.setBackgroundResource(R.drawable.bg_corners_green_right_2dp);
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A 401 for a logged-in user logs in as visitor, closes every activity and then
                // opens the login screen; all other failures are ignored. errorCode must not be
                // null for this check.
                if (!DMLoginManager.getInstance().hasGuest() && errorCode.equalsIgnoreCase("401")) {
                    DMLoginManager.getInstance().login(getActivity(), null, null, "visitor");
                    AppActivities.getSingleton().finishAllActivities();
                    LinkUtils.linkToLoginActivity(activity);
                }
            }
        });
    }

    /**
     * Returns true as soon as any entry's url contains "/mine/setting" and false for an empty
     * list; every entry's url must be non-null.
     */
    private boolean hasSetting() {
        List<UiComponent> mineDataList = DMLoginManager.getInstance().getMineDataList();
        for (UiComponent uiC : mineDataList) {
            if (uiC.getUrl().contains("/mine/setting")) {
                return true;
            }
        }
        return false;
    }

    private void updateAssetsView() {
        // Both figures are read from DMAssetsManager's current free and balance values and shown
        // with 2 decimal places.
        tvMarginAvailable.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().free, 2));
        tvBalance.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().balance, 2));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 资产信息更新
     */
    @Override
    public void registerRxBus() {
        //总盈亏
        Disposable totalPl = RxBus.getInstance().register("totalProfitLoss", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String data) throws Exception {
                        // Subscribers observe on the main thread, so they can touch views
                        // directly. The totalProfitLoss payload is ignored; it only triggers an
                        // asset refresh and a redraw.
                        DMAssetsManager.getInstance().updateAssets();
                        updateAssetsView();
                    }
                });
        // Each subscription's Disposable is handed to bindSubscription instead of being kept in a
        // field here.
        bindSubscription(totalPl);

        Disposable notification = RxBus.getInstance().register(UiEvent.EVENT_REFRESH_LIST_MINE_PAGE, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean data) throws Exception {
                        // The Boolean payload is ignored; the event only redraws the list rows.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
        bindSubscription(notification);

        Disposable accountUpdate = RxBus.getInstance().register("AccountUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String data) throws Exception {
                        // Guests ignore this event. Unlike totalProfitLoss it does not call
                        // updateAssets and only redraws the values DMAssetsManager already holds.
                        if (!DMLoginManager.getInstance().hasGuest()) {
                            updateAssetsView();
                        }
                    }
                });
        bindSubscription(accountUpdate);
    }


    @OnClick(R.id.btn_switch_real)
    void switchRealAcc(View view) {
        // Shows the loading dialog and only sends a logout; nothing in this fragment dismisses
        // that dialog afterwards.
        activity.showLoadingDialog();
        DMManager.getInstance().sendLogout();
    }

    @OnClick(R.id.rl_assets)
    void goAssets(View view) {
        LinkUtils.linkToAssetsActivity(activity);
    }

    @OnClick(R.id.tv_go_login)
    void goLogin(View view) {
        LinkUtils.linkToLoginActivity(activity);
    }

    @OnClick(R.id.tv_go_register)
    void goRegister(View view) {
        LinkUtils.linkToOpenAccountActivity(activity);
    }

    @OnClick(R.id.tv_deposit)
    void goDeposit(View view) {
        LinkUtils.linkToDeposit(activity);
    }

    @OnClick({R.id.tv_account_name, R.id.rl_status})
    void goAccountInfo(View view) {
        // This guard adds a check on top of the listener's debouncing, because each accepted click
        // starts a network request.
        if (OtherUtils.isFastClick()) {
            return;
        }
        activity.showLoadingDialog();
        DMHttpService.getAccountSelfInfo(new HttpCallBack<UrlInfo>() {
            @Override
            public void onSuccess(UrlInfo data) {
                // The loading dialog is dismissed on both success and failure. On success the
                // reply's url opens a web page titled with the personal_info string, so data must
                // not be null.
                activity.dismissLoadingDialog();
                String url = data.getUrl();
                LinkUtils.linkToWebPageActivity(activity, url, activity.getString(R.string.personal_info));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.dismissLoadingDialog();
                ToastUtils.showShort(errorMsg);
            }
        });

    }

    @OnClick(R.id.tv_draw)
    void goDraw(View view) {
        LinkUtils.linkToWithdraw(activity);
    }

    @OnClick(R.id.tv_sign_out)
    void onSignOut(View view) {
        new ActionDialog(activity, getString(R.string.sign_out), new ActionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Does nothing if the fragment no longer has an activity when the dialog is
                // confirmed.
                if (activity != null) {
                    activity.showLoadingDialog();
                    String loginName = SpUtils.getInstance().getLoginName();
                    // Before sending the logout, this overwrites the saved password for the stored
                    // login name with an empty string and sets the guest-login flag. The button at
                    // switchRealAcc sends the same logout without either step.
                    SpUtils.getInstance().setLoginPassword(loginName, "");
                    GlobalParams.isGuestLogin = true;
                    DMManager.getInstance().sendLogout();
                }
            }
        }).show();
    }

    /**
     * Redraws every list row so the adapter can restyle them; views outside the list are left as
     * they are.
     */
    public void updateColor() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShow() {
        // Non-guests get a fresh approval status each time the page is shown, requested before the
        // base class's onShow runs.
        if (!DMLoginManager.getInstance().hasGuest()) {
            getAccountStatus();
        }
        super.onShow();
    }

}
