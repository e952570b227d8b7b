/*
 * Shows the detail page of one trading symbol: its quote figures, a chart page in a WebView, the
 * user's open positions on it, a favourite toggle, and links to order, property and warning pages.
 * initViews looks the symbol up in DMManager by the intent's symbolId. If its data is already
 * full, the page fills its views and subscribes to prices at once; otherwise it shows a loading
 * dialog and does both when the "SymbolInfo" bus event arrives. Later updates come through RxBus
 * events registered in registerRxBus and observed on the main thread: price events call
 * updatePrice, position events call updatePositionZone, and self-symbol events call
 * updateCollection. These handlers share mGroupSymbol, selfSymbolId, the previous prices used for
 * colouring, and ids, which is empty until prices have been subscribed.
 */
package com.fentaza.dmdemo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.JsonUtils;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.BuildConfig;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.SymbolPositionAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.common.JsTojava;
import com.fentaza.dmdemo.ui.common.JsTojava2;
import com.fentaza.dmdemo.ui.view.CustomDialog2;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DMSymbolDetailActivity extends DMBaseActivity {
    /**
     * These fields are package-private because DMSymbolDetailActivity$$ViewBinder assigns and
     * clears them directly; making them private would break that class.
     */
    @BindView(R.id.webview_chart)
    WebView mWebView;
    @BindView(R.id.tv_cur_price)
    TextView tvCurPrice;
    @BindView(R.id.tv_change_amount)
    TextView tvChangeAmount;
    @BindView(R.id.tv_change_percent)
    TextView tvChangePercent;
    @BindView(R.id.tv_open_price)
    TextView tvOpenPrice;
    @BindView(R.id.tv_yesterday_price)
    TextView tvYesterdayPrice;
    @BindView(R.id.tv_top_price)
    TextView tvTopPrice;
    @BindView(R.id.tv_low_price)
    TextView tvLowPrice;
    @BindView(R.id.tv_spread)
    TextView tvSpread;
    @BindView(R.id.tv_buy_price)
    TextView tvBuyPrice;
    @BindView(R.id.tv_sell_price)
    TextView tvSellPrice;
    @BindView(R.id.tv_symbol_name)
    TextView tvSymbolName;
    @BindView(R.id.tv_symbol_name_en)
    TextView tvSymbolNameEn;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.rv_position)
    RecyclerView rvPosition;
    @BindView(R.id.tv_more_position)
    TextView tvMorePosition;
    @BindView(R.id.ll_sell)
    RelativeLayout llSell;
    @BindView(R.id.ll_buy)
    RelativeLayout llBuy;
    @BindView(R.id.tv_no_position)
    TextView tvNoPosition;
    @BindView(R.id.ll_smart_warning)
    LinearLayout llSmartWarning;
    @BindView(R.id.tv_expiry_time)
    TextView tvExpiryTime;
    @BindView(R.id.tv_expiry_time_title)
    TextView tvExpiryTimeTitle;
    @BindView(R.id.tv_point_value)
    TextView tvPointValue;
    @BindView(R.id.tv_amp)
    TextView tvAmp;
    @BindView(R.id.tv_point_value_title)
    TextView tvPointValueTitle;

    /**
     * Each animation's end callback sends the add or remove request, so the server call happens
     * only after the star has finished animating.
     */
    Animation favAdd;
    Animation favMin;
    /**
     * Id of this symbol's favourite entry, or null or empty when it is not a favourite;
     * updateCollection picks the star icon from it.
     */
    String selfSymbolId;

    /**
     * Holds the ids passed to the price subscriptions; the SymbolInfo handler treats an empty list
     * as not yet subscribed.
     */
    ArrayList<Long> ids = new ArrayList<>();
    /**
     * The previous buy and sell quotes; 0 means there is no earlier quote, so the first
     * updatePrice call leaves the backgrounds as they are.
     */
    private double preBuyPrice = 0;
    private double preSellPrice = 0;

    /**
     * Null until initFullViews or updatePositionZone creates it; updatePrice skips it while it is
     * null.
     */
    SymbolPositionAdapter positionAdapter;
    String klineUrl;

    /**
     * Replaced whenever the SymbolInfo event arrives, so it can move from partial to full data
     * after initViews.
     */
    private GroupSymbol mGroupSymbol;
    private long symbolId;
    /**
     * An empty value hides the smart-warning row.
     */
    String warningUrl;

    @Override
    public int getResourceID() {
        // Layout that DMSymbolDetailActivity$$ViewBinder looks its ids up in.
        return R.layout.activity_dm_symbol_detail;
    }

    @Override
    public void initViews() {
        super.initViews();

        // A missing extra gives 0, which is then looked up like any other id.
        symbolId = getIntent().getLongExtra("symbolId", 0);
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
        // finish() does not end this method, so the return is needed; without it, the code below
        // would dereference a null symbol.
        if (mGroupSymbol == null) {
            finish();
            ToastUtils.showShort(getString(R.string.symbol_error));
            return;
        }

        // With full data, the page can be drawn and prices subscribed now. Otherwise the
        // SymbolInfo handler does both once the data arrives.
        if (mGroupSymbol.isFull()) {
            initFullViews();
            subscribeNprice();
        }

        // Requested in both cases; the loading dialog appears only when the data is incomplete.
        subscribeSymbolInfo();


        initSmartWarning();
        // Read from the account's UI page settings; see getWatchUrl.
        warningUrl = getWatchUrl();
        if (TextUtils.isEmpty(warningUrl)) {
            llSmartWarning.setVisibility(View.GONE);
        } else {
            llSmartWarning.setVisibility(View.VISIBLE);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 12dp
        // square first; without bounds, the icon would not be sized.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_explain);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(this, 12), DisplayUtils.dp2px(this, 12));
        tvPointValueTitle.setCompoundDrawables(null, null, drawable, null);

        favAdd = AnimationUtils.loadAnimation(this, R.anim.fav_add);
        favAdd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On success, the returned entry id becomes selfSymbolId, the star is redrawn from
                // it, and DMManager reloads its self-symbol list.
                DMHttpService.addSelfSymbol(String.valueOf(symbolId), new HttpCallBack<SelfSymbol>() {
                    @Override
                    public void onSuccess(SelfSymbol data) {
                        ToastUtils.showShort(getString(R.string.self_symbol_add));
                        selfSymbolId = data.getId();
                        updateCollection();
                        DMManager.getInstance().getSelfSymbols();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                        // On failure, selfSymbolId is still empty, so this puts back the empty
                        // star that onCollect replaced before the animation.
                        updateCollection();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        favMin = AnimationUtils.loadAnimation(this, R.anim.fav_min);
        favMin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon is reset before the request goes out; a failed request shows the star
                // again from selfSymbolId.
                ivCollect.setImageResource(R.mipmap.ic_uncollection);
                DMHttpService.delSelfSymbol(selfSymbolId, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showShort(getString(R.string.self_symbol_del));
                        // Clears both the local id and the cached id on the symbol held in
                        // DMManager's groupSymbolList, so other readers of that map see the
                        // removal too.
                        selfSymbolId = "";
                        DMManager.getInstance().groupSymbolList.get(symbolId).setSelfSymbolId(null);
                        updateCollection();
                        DMManager.getInstance().getSelfSymbols();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                        // On failure, selfSymbolId still holds the entry id, so the filled star
                        // comes back.
                        updateCollection();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initSmartWarning() {

    }

    /**
     * The dialog opened here is dismissed by the SymbolInfo or PositionListRet handlers.
     */
    private void subscribeSymbolInfo() {
        if (!mGroupSymbol.isFull()) {
            showLoadingDialog();
        }
        DMManager.subscribeSymbolInfo(symbolId);
    }

    /**
     * Can run more than once: from initViews and from every SymbolInfo event with full data. Each
     * run rebuilds the adapter, reloads the chart and redraws the price views.
     */
    private void initFullViews() {
        tvSymbolName.setText(mGroupSymbol.getSimplified());
        if (!TextUtils.isEmpty(mGroupSymbol.getCode())) {
            tvSymbolNameEn.setText(mGroupSymbol.getCode());
        } else {
            // The code takes priority for the subtitle; the short name is used only when the code
            // is empty. updatePrice later overwrites this text with an update time appended.
            tvSymbolNameEn.setText(mGroupSymbol.getShort_name());
        }

        long expire_time = mGroupSymbol.getExpiry_time();
        // A value of 0 or below hides the title and value. INVISIBLE keeps their space in the
        // layout, whereas GONE would not.
        if (expire_time > 0) {
            tvExpiryTime.setText(TimeUtils.getFormatDateMinute(expire_time * 1000));
        } else {
            tvExpiryTimeTitle.setVisibility(View.INVISIBLE);
            tvExpiryTime.setVisibility(View.INVISIBLE);
        }

        // Value of one point: 0.1^digits × pips_ratio × contract_size. For example, digits 5,
        // pips_ratio 10 and contract_size 100000 give 1e-5 × 10 × 100000 = 10, shown as "10.00"
        // with the profit currency after it.
        double pointValue = Math.pow(0.1, mGroupSymbol.getDigits()) * mGroupSymbol.getPips_ratio() * mGroupSymbol.getContract_size();

        tvPointValue.setText(NumbUtils.displayDouble(pointValue, 2) + " " + mGroupSymbol.getProfit_currency());

        initWebview();

        // The last matching entry wins. A symbol missing from the list leaves selfSymbolId as it
        // was.
        for (GroupSymbol p : DMManager.getInstance().selfSymbols) {
            if (p.getId() == symbolId) {
                selfSymbolId = p.getSelfSymbolId();
            }
        }
        updateCollection();

        rvPosition.setLayoutManager(new LinearLayoutManager(this));

        positionAdapter = new SymbolPositionAdapter(this);
        rvPosition.setAdapter(positionAdapter);
        // With no item animator, rows redrawn on every price update change without the default
        // fade.
        rvPosition.setItemAnimator(null);

        // Runs before updatePrice so that the adapter already has rows when updateRealTimePrice is
        // handed the quote.
        updatePositionZone();

        updatePrice();
    }

    private void subscribeNprice() {
        // Cleared first, so a repeat call from onNetSuccess sends one id rather than a growing
        // list.
        ids.clear();
        ids.add(symbolId);
        DMManager.getInstance().subscribeLastPrice(ids);
        DMManager.getInstance().subscribeRealtimePrice(ids);
    }

    /**
     * For a logged-in user, rebuilds symbolPositions from DMPositionManager, pairing each position
     * with this symbol, and sizes the list. A guest only gets the login hint, and the list is left
     * as it was.
     */
    private void updatePositionZone() {
        if (!DMLoginManager.getInstance().hasGuest()) {
            symbolPositions.clear();
            ArrayList<Position> positions = DMPositionManager.getInstance().getPositionsBySymbolId(String.valueOf(symbolId));
            for (Position position : positions) {
                SymbolPosition symbolPosition = new SymbolPosition();
                symbolPosition.setPosition(position);
                symbolPosition.setGroupSymbol(mGroupSymbol);
                symbolPositions.add(symbolPosition);
            }

            if (symbolPositions.size() > 0) {
                rvPosition.setVisibility(View.VISIBLE);
                tvNoPosition.setVisibility(View.GONE);
            } else {
                rvPosition.setVisibility(View.GONE);
                tvNoPosition.setVisibility(View.VISIBLE);
            }

            if (symbolPositions.size() > 3) {
                tvMorePosition.setVisibility(View.VISIBLE);
            } else {
                tvMorePosition.setVisibility(View.GONE);
            }
            // Shows at most three rows of 36dp each. For example, 5 positions give 3 rows (108dp)
            // plus the "more" link, 2 positions give 72dp, and 0 gives a height of 0 behind the
            // no-position text.
            int shownRows = 3;
            if (symbolPositions.size() < 3) {
                shownRows = symbolPositions.size();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvPosition.getLayoutParams();

            layoutParams.height = DisplayUtils.dp2px(this, 36) * shownRows;
            rvPosition.setLayoutParams(layoutParams);

            // Needed because this can run from the PositionListRet event before initFullViews has
            // created the adapter.
            if (positionAdapter == null) {
                positionAdapter = new SymbolPositionAdapter(this);
                rvPosition.setAdapter(positionAdapter);
            }
            positionAdapter.updatePositions(symbolPositions);
        } else {
            tvNoPosition.setVisibility(View.VISIBLE);
            tvNoPosition.setText(R.string.check_position_after_login);
        }
    }

    private void updateCollection() {
        if (!TextUtils.isEmpty(selfSymbolId)) {
            ivCollect.setImageResource(R.mipmap.ic_collection);
        } else {
            ivCollect.setImageResource(R.mipmap.ic_uncollection);
        }
    }

    /**
     * Reads the cached quote for this symbol and redraws every price figure. With no cached quote
     * it does nothing, and the previous prices stay unchanged.
     */
    private void updatePrice() {
        QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(symbolId);
        if (quotePrice != null) {
            tvBuyPrice.setText(NumbUtils.displayDouble(quotePrice.getBuy_price(), mGroupSymbol.getDigits()));
            tvSellPrice.setText(NumbUtils.displayDouble(quotePrice.getSell_price(), mGroupSymbol.getDigits()));

            // Red marks a rise and green a fall. An equal price keeps the previous colour, and
            // nothing is coloured while there is no previous quote.
            if (preBuyPrice > 0) {
                if (quotePrice.getBuy_price() > preBuyPrice) {
                    llBuy.setBackgroundColor(AppColor.getRedColor());
                } else if (quotePrice.getBuy_price() < preBuyPrice) {
                    llBuy.setBackgroundColor(AppColor.getGreenColor());
                }
            }

            if (preSellPrice > 0) {
                if (quotePrice.getSell_price() > preSellPrice) {
                    llSell.setBackgroundColor(AppColor.getRedColor());
                } else if (quotePrice.getSell_price() < preSellPrice) {
                    llSell.setBackgroundColor(AppColor.getGreenColor());
                }
            }
            // Stored only after the comparisons, so the next call compares against this quote.
            preBuyPrice = quotePrice.getBuy_price();
            preSellPrice = quotePrice.getSell_price();

            // nPrice works like preBuyPrice but tints the current-price text instead of a
            // background.
            if (nPrice > 0) {
                if (quotePrice.getCur_price() > nPrice) {
                    tvCurPrice.setTextColor(AppColor.getRedColor());
                } else if (quotePrice.getCur_price() < nPrice) {
                    tvCurPrice.setTextColor(AppColor.getGreenColor());
                }
            }

            tvCurPrice.setText(NumbUtils.displayDouble(quotePrice.getCur_price(), mGroupSymbol.getDigits()));
            nPrice = quotePrice.getCur_price();
            tvOpenPrice.setText(NumbUtils.displayDouble(quotePrice.getOpen_price(), mGroupSymbol.getDigits()));
            tvYesterdayPrice.setText(NumbUtils.displayDouble(quotePrice.getYesterday_price(), mGroupSymbol.getDigits()));

            tvTopPrice.setText(NumbUtils.displayDouble(quotePrice.getHigh_price(), mGroupSymbol.getDigits()));
            tvLowPrice.setText(NumbUtils.displayDouble(quotePrice.getLow_price(), mGroupSymbol.getDigits()));

            // Price size of one point, 0.1^digits × pips_ratio. With digits 5 and ratio 10 it is
            // 0.0001, so a high of 1.1050 and a low of 1.1000 give an amplitude of 50, shown as
            // "+50" plus the point label.
            double pt = Math.pow(0.1, mGroupSymbol.getDigits()) * mGroupSymbol.getPips_ratio();
            double amp = (quotePrice.getHigh_price() - quotePrice.getLow_price()) / pt;
            // Only a positive amplitude gets a "+"; zero and negative values are shown with no
            // added sign.
            if (amp > 0) {
                tvAmp.setText("+" + NumbUtils.displayDouble(amp) + getString(R.string.point));
            } else {
                tvAmp.setText(NumbUtils.displayDouble(amp) + getString(R.string.point));
            }

            String change_percent;
            // Change against yesterday's price, in price units and in points. A change of 0 goes
            // to the else branch and is shown in green with no "+".
            double change_amount = quotePrice.getCur_price() - quotePrice.getYesterday_price();
            double change_point = change_amount / pt;
            if (change_amount > 0) {
                String pointStr = " (+" + NumbUtils.displayDouble(change_point) + getString(R.string.point) + ")";
                tvChangeAmount.setText("+" + NumbUtils.displayDouble(change_amount, mGroupSymbol.getDigits()) + pointStr);
                tvChangeAmount.setTextColor(AppColor.getRedColor());
            } else {
                String pointStr = " (" + NumbUtils.displayDouble(change_point) + getString(R.string.point) + ")";
                tvChangeAmount.setText(NumbUtils.displayDouble(change_amount, mGroupSymbol.getDigits()) + pointStr);
                tvChangeAmount.setTextColor(AppColor.getGreenColor());
            }

            double change_p = 0;
            // With no positive yesterday price, the percentage stays 0 rather than dividing by
            // zero or a negative. Otherwise, for example, yesterday 100 and current 102 give 0.02,
            // shown as "+2.00%".
            if (quotePrice.getYesterday_price() > 0) {
                change_p = (quotePrice.getCur_price() - quotePrice.getYesterday_price()) / quotePrice.getYesterday_price();
            }
            if (change_p > 0) {
                change_percent = "+" + NumbUtils.displayDouble(change_p * 100, 2) + "%";
                tvChangePercent.setText(change_percent);
                tvChangePercent.setTextColor(AppColor.getRedColor());
            } else {
                change_percent = NumbUtils.displayDouble(change_p * 100, 2) + "%";
                tvChangePercent.setText(change_percent);
                tvChangePercent.setTextColor(AppColor.getGreenColor());
            }

            if (DMLoginManager.getInstance().hasGuest()) {
                tvSpread.setVisibility(View.GONE);
            } else {
                tvSpread.setVisibility(View.VISIBLE);
                // Spread in points. With buy 1.10012, sell 1.10000 and pt 0.0001, it is 1.2.
                double spread = (quotePrice.getBuy_price() - quotePrice.getSell_price()) / pt;

                // Decimals shown for the spread come from log10 of pips_ratio: 10 gives 1 decimal
                // and 1 gives 0.
                double priceDigits = Math.log10(mGroupSymbol.getPips_ratio());
                String spreadStr = NumbUtils.displayDouble(spread, (int) priceDigits);
                tvSpread.setText(spreadStr);

                // The spread text sits between the two prices, so both prices are pushed out by
                // 14dp plus 4dp per character. "1.2" gives 14 + 12 = 26dp.
                int margin = DisplayUtils.dp2px(this, 14 + spreadStr.length() * 4);

                RelativeLayout.LayoutParams paramsSell = (RelativeLayout.LayoutParams) tvSellPrice.getLayoutParams();
                paramsSell.setMargins(0, 0, margin, 0);
                tvSellPrice.setLayoutParams(paramsSell);

                RelativeLayout.LayoutParams paramsBuy = (RelativeLayout.LayoutParams) tvBuyPrice.getLayoutParams();
                paramsBuy.setMargins(margin, 0, 0, 0);
                tvBuyPrice.setLayoutParams(paramsBuy);
            }

            String subTitle;
            if (!TextUtils.isEmpty(mGroupSymbol.getCode())) {
                // The L suffix keeps the ×1000 product in long arithmetic even if getTm() returns
                // an int.
                subTitle = mGroupSymbol.getCode() + "  " + getString(R.string.update) + TimeUtils.getFormatTimeOfDay(quotePrice.getTm() * 1000L);
            } else {
                subTitle = mGroupSymbol.getShort_name() + "  " + getString(R.string.update) + TimeUtils.getFormatTimeOfDay(quotePrice.getTm() * 1000L);
            }

            tvSymbolNameEn.setText(subTitle);

            if (positionAdapter != null) {
                positionAdapter.updateRealTimePrice(quotePrice);
            }
        }
    }

    /**
     * Rebuilt from scratch by each updatePositionZone call before it is handed to the adapter.
     */
    ArrayList<SymbolPosition> symbolPositions = new ArrayList<>();

    @Override
    public void onNetSuccess() {
        // Subscribes to prices again after the network comes back; subscribeNprice resets ids
        // first.
        subscribeNprice();
    }

    /**
     * Last current price shown; 0 until the first quote, so the first update leaves the text
     * colour unchanged.
     */
    double nPrice = 0;

    private void initWebview() {
        // Remote debugging of page content is turned on only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: never allow mixed content
            webSettings.setMixedContentMode(1);
        }

        // The suffix on the user agent lets the page tell it is running inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "ixmiddleAPP");

        // Chart address: web host, app key, then productDetail/chart/ with the symbol id
        // substituted for the placeholder.
        String mUrl = DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + "/productDetail/chart/#symbolId#";
        String url = mUrl.replace("#symbolId#", String.valueOf(symbolId));

        Logger.i("url = " + url);

        // ARGB hex with the leading alpha "ff" turned into an encoded '#'
        String up = Integer.toHexString(AppColor.getRedColor()).replaceFirst("ff", "%23");
        String down = Integer.toHexString(AppColor.getGreenColor()).replaceFirst("ff", "%23");
        // The page receives the app's rise and fall colours as query parameters, so the chart
        // matches the quote colours.
        klineUrl = url + "?up=" + up + "&down=" + down;
        mWebView.loadUrl(klineUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {

                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
            }

            // Switches to another web host only while more than one remains. The new host is
            // written to the global DMConfig.WEB_URL, so later pages built from it use the new
            // host as well.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // drop the failing web host and retry the chart with the next one
                if (DMConfig.WEB_ARR.size() > 1) {
                    DMConfig.WEB_ARR.pop();
                    DMConfig.WEB_URL = DMConfig.WEB_ARR.get(0);
                    String mUrl = DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + "/productDetail/chart/#symbolId#";
                    String url = mUrl.replace("#symbolId#", String.valueOf(symbolId));
                    Logger.i("url = " + url);

                    String up = Integer.toHexString(AppColor.getRedColor()).replaceFirst("ff", "%23");
                    String down = Integer.toHexString(AppColor.getGreenColor()).replaceFirst("ff", "%23");
                    klineUrl = url + "?up=" + up + "&down=" + down;
                    mWebView.loadUrl(klineUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling stops the load on any certificate error; no error is ever allowed
                // through.
                handler.cancel();
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

        // Page scripts reach these two bridge objects under the names "JsHook" and "android".
        mWebView.addJavascriptInterface(new JsTojava(this, mWebView), "JsHook");

        mWebView.addJavascriptInterface(new JsTojava2(this, mWebView), "android");

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    @OnClick(R.id.iv_symbol_property)
    void goSymbolProperty(View view) {
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(this);
        } else {
            if (mGroupSymbol.isFull()) {
                LinkUtils.linkToSymbolPropertyActivity(this, symbolId);
            } else {
                ToastUtils.showShort(getString(R.string.date_not_ready_try_later));
            }
        }
    }

    @OnClick(R.id.tv_more_position)
    void goPosition(View view) {
        // Hands the caller result code 501 and closes this page rather than opening a position
        // screen from here.
        setResult(501);
        finish();
    }

    @OnClick(R.id.ll_buy)
    void goOrderBuy(View view) {
        // Buy and sell open the same order screen and differ only in the final argument: 1 for
        // buy, 2 for sell.
        LinkUtils.linkToOrderActivity(this, symbolId, 1);
    }

    @OnClick(R.id.ll_sell)
    void goOrderSell(View view) {
        LinkUtils.linkToOrderActivity(this, symbolId, 2);
    }

    @OnClick(R.id.iv_collect)
    void onCollect() {
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(this);
        } else {
            if (!TextUtils.isEmpty(selfSymbolId)) {
                ivCollect.startAnimation(favMin);
            } else {
                // The filled star is shown before the add request is sent; the request callbacks
                // redraw it from selfSymbolId.
                ivCollect.setImageResource(R.mipmap.ic_collection);
                ivCollect.startAnimation(favAdd);
            }
        }
    }

    @OnClick(R.id.tv_point_value_title)
    void onPointValue(View view) {
        // Market ids 0, 1, 2 and 9 get the stock explanation text, and every other market gets the
        // general one.
        if (mGroupSymbol.getMarket_id() == 1 || mGroupSymbol.getMarket_id() == 2 || mGroupSymbol.getMarket_id() == 0 || mGroupSymbol.getMarket_id() == 9) {
            new CustomDialog2.Builder(this)
                    .setContent(getString(R.string.point_value_explain_stock))
                    .setTitles(getString(R.string.explain))
                    .setPositiveButton(getString(R.string.confirm))
                    .show();
        } else {
            new CustomDialog2.Builder(this)
                    .setContent(getString(R.string.point_value_explain))
                    .setTitles(getString(R.string.explain))
                    .setPositiveButton(getString(R.string.confirm))
                    .show();
        }
    }

    @Override
    public void registerRxBus() {
        Disposable lastPriceRxbus = RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(@NonNull ArrayList data) throws Exception {
                        // Redraws on any LastPrice list, without checking which symbols it
                        // contains; updatePrice reads this symbol's entry from the cache.
                        updatePrice();
                    }
                });
        bindSubscription(lastPriceRxbus);

        Disposable mRealtimePriceRxBus = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@NonNull RealtimePrice data) throws Exception {
                        if (data != null && mGroupSymbol != null) {
                            // Only updates for this symbol's id trigger a redraw.
                            if (data.getSym() == mGroupSymbol.getId()) {
                                updatePrice();
                            }
                        }
                    }
                });
        bindSubscription(mRealtimePriceRxBus);

        Disposable mListRxBus = RxBus.getInstance().register("PositionListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String str) throws Exception {
                        // A position list also ends the loading dialog opened in
                        // subscribeSymbolInfo.
                        dismissLoadingDialog();
                        updatePositionZone();

                        // The chart page reloads 500ms after each position list arrives. The
                        // Handler is created on the main thread, so the reload runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(klineUrl);
                            }
                        }, 500);
                    }
                });
        bindSubscription(mListRxBus);

        Disposable selfSymbolRxbus = RxBus.getInstance().register("slef_symbol_changed", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // Same lookup as in initFullViews: the last match wins, and no match
                        // leaves selfSymbolId unchanged.
                        for (GroupSymbol p : DMManager.getInstance().selfSymbols) {
                            if (p.getId() == symbolId) {
                                selfSymbolId = p.getSelfSymbolId();
                            }
                        }
                        updateCollection();
                    }
                });
        bindSubscription(selfSymbolRxbus);

        //单笔单类平仓
        Disposable dealAdd = RxBus.getInstance().register("DealAddRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String str) throws Exception {
                        dismissLoadingDialog();

                        // Only deal events whose type is 8 open the close-result screen. Any other
                        // type just ends the loading dialog.
                        DealAdd dealAdd = JsonUtils.fromJson(str, DealAdd.class);
                        if (dealAdd.getType() == 8) {
                            LinkUtils.linkToCloseResultActivity(DMSymbolDetailActivity.this, dealAdd);
                        }
                    }
                });
        bindSubscription(dealAdd);

        Disposable symbolInfoRxBus = RxBus.getInstance().register("SymbolInfo", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // Fetched again because the cached symbol may now have full data. If it is
                        // still partial, the dialog stays open and nothing else happens.
                        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
                        if (mGroupSymbol.isFull()) {
                            dismissLoadingDialog();
                            initFullViews();
                            // A non-empty ids list means prices were already subscribed, either in
                            // initViews or in an earlier event, so they are not subscribed twice.
                            if (ids.size() == 0) {
                                subscribeNprice();
                            }
                        }
                    }
                });
        bindSubscription(symbolInfoRxBus);
    }

    /**
     * Searches the account's UI pages with code "ProductDetail" (case ignored) for a module image
     * path containing "/watch/record". It keeps the text before the first "/watch" and appends
     * "/watch/product/" and the symbol id. For example, "a/b/watch/record/x" with id 42 gives
     * "a/b/watch/product/42". The last match wins, and with no match the result is empty.
     */
    private String getWatchUrl() {
        String watchUrl = "";
        for (UiPageList uiPage : DMLoginManager.getInstance().accountProperties.getUiPageList()) {
            if ("ProductDetail".equalsIgnoreCase(uiPage.getCode())) {
                for (UiModules uiModule : uiPage.getUiModules()) {
                    if (uiModule.getImg().contains("/watch/record")) {
                        int sign = uiModule.getImg().indexOf("/watch");
                        watchUrl = uiModule.getImg().substring(0, sign) + "/watch/product/" + symbolId;
                    }
                }
            }
        }
        return watchUrl;
    }


    @OnClick(R.id.ll_smart_warning)
    void goSmartWarning(View view) {
        // Guests go to login first. Logged-in users open warningUrl in the web page activity, with
        // false as its flag argument.
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(this);
        } else {
            LinkUtils.linkToWebPageActivity(this, warningUrl, false);
        }
    }
}
