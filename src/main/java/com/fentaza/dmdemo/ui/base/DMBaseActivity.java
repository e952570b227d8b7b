package com.fentaza.dmdemo.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.jalvenix.ui.activity.DMHomeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: checks the app state, sets the layout, binds the views, then runs
 * initViews, initData and registerRxBus in that order. Subscriptions handed to bindSubscription
 * live as long as the screen.
 */
public abstract class DMBaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Dialog mLoadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the default font that MyApplication configures for Calligraphy.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so a screen restarted after the process was
        // killed never inflates its layout.
        initCheck();
        // initCheck finishes the screen when the app has to restart from the chooser.
        if (isFinishing()) {
            return;
        }
        setContentView(getResourceID());
        // The back button of the title bar (include_title_bar); a screen may bind its own.
        View back = findViewById(R.id.iv_back);
        // Layouts without the title bar have no iv_back. The listener is set before
        // ButterKnife.bind and initViews, so a listener bound there replaces this one.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // This point is skipped when initCheck finished the screen, which is why onDestroy checks
        // mUnbinder for null.
        mUnbinder = ButterKnife.bind(this);
        initViews();
        initData();
        // A screen that closed itself at start (nothing to show) subscribes to no events.
        if (isFinishing()) {
            return;
        }
        // The connection is back whenever a login succeeds again.
        bindSubscription(RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        onNetSuccess();
                    }
                }));
        // Unlike DMBaseFragment, registerRxBus runs after initData here, and only for a screen
        // that is still open.
        registerRxBus();
    }

    public abstract int getResourceID();

    /**
     * After the process was killed the statics are gone: the app restarts from the chooser.
     */
    public void initCheck() {
        if (MyApplication.APP_STATUS == MyApplication.APP_STATUS_KILLED) {
            MyApplication.reInitApp();
            finish();
        }
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void registerRxBus() {
    }

    /**
     * Called when the connection to the server is back.
     */
    public void onNetSuccess() {
    }

    public void bindSubscription(Disposable disposable) {
        // After onDestroy has disposed the composite, a disposable added here is disposed at once.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Subscribes the symbol's prices and runs update on the main thread for each of its ticks and
     * each last-price batch, as long as the screen lives.
     */
    public void bindPriceUpdates(final long symbolId, final Runnable update) {
        // Ticks are filtered to this symbol only.
        bindSubscription(RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(RealtimePrice realtimePrice) throws Exception {
                        if (realtimePrice.getSym() == symbolId) {
                            update.run();
                        }
                    }
                }));
        // Every last-price batch runs update, whatever symbols it carries.
        bindSubscription(RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(ArrayList list) throws Exception {
                        update.run();
                    }
                }));
        // The bus handlers above are registered before these requests go out, so no answer to them
        // is missed.
        ArrayList<Long> symbolIds = new ArrayList<>();
        symbolIds.add(symbolId);
        DMManager.getInstance().subscribeLastPrice(symbolIds);
        DMManager.getInstance().subscribeRealtimePrice(symbolIds);
    }

    /**
     * Fills the title bar (include_title_bar) when the layout includes it.
     */
    public void setTitle(String title) {
        // A layout without the title bar falls back to the activity's own title.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing activity can fail, so a closing screen shows nothing.
        if (isFinishing()) {
            return;
        }
        // One dialog per screen is created lazily and reused. A touch outside does not cancel it,
        // but the back key still can.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.FoundationDialog);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Result codes 501 (positions), 502 (orders), 503 (deals), 505 (quotes) and 506 (mine) ask for
     * a tab of the home screen: every other screen passes them back and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home screen handles these codes itself and must not close.
        if (this instanceof DMHomeActivity) {
            return;
        }
        switch (resultCode) {
            case 501:
            case 502:
            case 503:
            case 505:
            case 506:
                // The code is passed up with no data, so each screen in the stack closes in turn.
                // For example, with home → A → B, B finishes with 502, then A gets 502 and
                // finishes with 502, then home receives 502.
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away.
        dismissLoadingDialog();
        // The composite is disposed rather than cleared, because the screen will not subscribe
        // again.
        mCompositeDisposable.dispose();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
