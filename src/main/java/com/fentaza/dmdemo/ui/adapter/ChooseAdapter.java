/*
 * Drives a watch-list RecyclerView of quote rows built from GroupSymbol entries, followed by one
 * add row and one footer row. Callers supply symbols through the constructor or updateSymbols,
 * which wrap each symbol that has a simplified name in a QuoteItem. updateSort then orders these
 * by sortType and rfShowType and finds the row whose chart is shown again. Prices arrive through
 * updateQuotePrice, a batch followed by a full refresh, or updateRealtimePrice, one symbol with
 * per-row refreshes. Binding formats names, spread, change and prices from each symbol's digits
 * and pip ratio, and the footer shows HTML text that loadQuoteSource picks from the account's UI
 * page configuration.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.view.AdView;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.OtherUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Keeps the list passed in; the rows themselves are built from quoteItemList.
     */
    private ArrayList<GroupSymbol> productList = new ArrayList<>();
    /**
     * Body row positions map straight onto indexes here: position p with p below size() is
     * quoteItemList.get(p).
     */
    private ArrayList<QuoteItem> quoteItemList = new ArrayList<>();
    public Disposable uptrendRxbus;
    /**
     * Index of the single item whose chart is shown, or -1 for none. updateSort and the thumbnail
     * click keep it in step with the items' showChart flags.
     */
    public int showChartIndex = -1;
    /**
     * HTML for the footer. It stays empty until loadQuoteSource finds a matching component.
     */
    private String quoteSource = "";


    public static final int SORT_BY_DEFAULT = 101;
    public static final int SORT_BY_RISE = 102;
    public static final int SORT_BY_FALL = 103;
    /**
     * Read by updateSort only, so a change takes effect after updateSort is called.
     */
    public int sortType = SORT_BY_DEFAULT;
    public static final int SHOW_POINT = 201;
    public static final int SHOW_PRICE = 202;
    /**
     * Selects whether change amounts are shown in points or as price differences. It also makes
     * rise and fall sorting compare points instead of percent.
     */
    public int rfShowType = SHOW_PRICE;

    /**
     * Unlike updateSymbols, this does not sort, so rows keep input order until updateSort runs. A
     * null list leaves only the add and footer rows.
     */
    public ChooseAdapter(Activity activity, ArrayList<GroupSymbol> data) {
        this.mActivity = activity;
        productList = data;

        loadQuoteSource();
        if (data != null) {
            for (GroupSymbol item : data) {
                QuoteItem quoteItem = new QuoteItem();
                quoteItem.setGroupSymbol(item);
                // Symbols without a simplified name are dropped, so the row count can be below
                // data.size().
                if (quoteItem.getGroupSymbol().getSimplified() != null)
                    quoteItemList.add(quoteItem);
            }
        }
    }

    public void updateSymbols(ArrayList<GroupSymbol> data) {
        productList = data;
        loadQuoteSource();
        // Items are rebuilt from scratch, not reused, so state held on the old QuoteItems is not
        // carried over. updateSort then recomputes showChartIndex.
        quoteItemList.clear();
        if (data != null) {
            for (GroupSymbol item : data) {
                QuoteItem quoteItem = new QuoteItem();
                quoteItem.setGroupSymbol(item);
                if (quoteItem.getGroupSymbol().getSimplified() != null)
                    quoteItemList.add(quoteItem);
            }
        }
        updateSort();
    }

    public void updateSort() {
        // Sorting works on quoteItemList in place; showChartIndex then follows the item whose chart
        // is shown.
        Collections.sort(quoteItemList, new Comparator<QuoteItem>() {
            @Override
            public int compare(QuoteItem t1, QuoteItem t2) {
                // When sortType is neither rise nor fall, the comparator reaches its last branch
                // and orders by self-symbol id, larger first.
                if (sortType == SORT_BY_RISE) {
                    if (rfShowType == SHOW_PRICE) {
                        // Rise in price mode: larger change percent comes first.
                        return Double.compare(t2.getChangePercent(), t1.getChangePercent());
                    } else {
                        // Point size is 0.1^digits times pips_ratio; for example, digits 5 and
                        // pips_ratio 10 give about 0.0001.
                        double pointSize1 = Math.pow(0.1, t1.getGroupSymbol().getDigits()) * t1.getGroupSymbol().getPips_ratio();
                        double pointSize2 = Math.pow(0.1, t2.getGroupSymbol().getDigits()) * t2.getGroupSymbol().getPips_ratio();
                        // Each change is turned into points using its own symbol's point size, so
                        // symbols with different digits are compared on one scale. Passing t2
                        // before t1 puts the largest first.
                        return Double.compare(t2.getChangeAmount() / pointSize2, t1.getChangeAmount() / pointSize1);
                    }
                } else if (sortType == SORT_BY_FALL) {
                    if (rfShowType == SHOW_PRICE) {
                        // Fall is the reverse order: smallest, that is most negative, change
                        // first.
                        return Double.compare(t1.getChangePercent(), t2.getChangePercent());
                    } else {
                        double pointSize1 = Math.pow(0.1, t1.getGroupSymbol().getDigits()) * t1.getGroupSymbol().getPips_ratio();
                        double pointSize2 = Math.pow(0.1, t2.getGroupSymbol().getDigits()) * t2.getGroupSymbol().getPips_ratio();
                        return Double.compare(t1.getChangeAmount() / pointSize1, t2.getChangeAmount() / pointSize2);
                    }
                } else
                    return t2.getGroupSymbol().getSelfSymbolId().compareTo(t1.getGroupSymbol().getSelfSymbolId());
            }
        });
        showChartIndex = -1;
        // If more than one item carries the flag, the last index found wins.
        for (int i = 0; i < quoteItemList.size(); i++) {
            if (quoteItemList.get(i).isShowChart()) {
                showChartIndex = i;
            }
        }
        // A full refresh is needed because any row may have moved.
        notifyDataSetChanged();
    }

    /**
     * Body rows use BODY_TYPE; the two trailing rows use ADD_TYPE and FOOT_TYPE.
     */
    private static final int BODY_TYPE = 2;
    private static final int ADD_TYPE = 3;
    private static final int FOOT_TYPE = 4;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == ADD_TYPE) {
            return new AddHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_quote_add, viewGroup, false));
        } else if (i == FOOT_TYPE) {
            return new FootHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_quote_foot, viewGroup, false));
        } else {
            // Any type other than add or foot gets a quote row.
            return new QuoteHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_quote_self, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are quote rows, 3 is the add row and 4 is the footer.
        if (position == quoteItemList.size()) {
            return ADD_TYPE;
        } else if (position == quoteItemList.size() + 1) {
            return FOOT_TYPE;
        } else
            return BODY_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof QuoteHolder) {
            final QuoteHolder quoteHolder = (QuoteHolder) viewHolder;
            // Only body positions get a QuoteHolder, so position is below quoteItemList.size()
            // here.
            QuoteItem quoteItem = quoteItemList.get(position);
            final GroupSymbol groupSymbol = quoteItem.getGroupSymbol();

            OtherUtils.setQuoteNameBySize(quoteHolder.tvName, groupSymbol.getSimplified());

            // The name turns blue when DMPositionManager lists a position for this symbol, and
            // black otherwise.
            if (isInPositions(groupSymbol.getId())) {
                quoteHolder.tvName.setTextColor(mActivity.getResources().getColor(R.color.font_blue));
            } else {
                quoteHolder.tvName.setTextColor(mActivity.getResources().getColor(R.color.font_black));
            }
            StringBuilder showName = new StringBuilder();
            // The secondary label starts with the code, or with the short name when the code is
            // empty.
            if (!TextUtils.isEmpty(groupSymbol.getCode()))
                showName.append(groupSymbol.getCode());
            else
                showName.append(groupSymbol.getShort_name());
            // Markets 0, 1, 2, 9 and 11 add the country code when it is present, after two spaces.
            if ((groupSymbol.getMarket_id() == 0 || groupSymbol.getMarket_id() == 1 || groupSymbol.getMarket_id() == 2
                    || groupSymbol.getMarket_id() == 9 || groupSymbol.getMarket_id() == 11)
                    && !TextUtils.isEmpty(groupSymbol.getCountry_code())) {
                showName.append("  ");
                showName.append(groupSymbol.getCountry_code());
            }

            // Markets 8 and 10 to 15 then add the market code, and every other market adds the
            // exchanger code. Market 11 can therefore show code, country code and market code,
            // each separated by two spaces.
            if (groupSymbol.getMarket_id() == 11
                    || groupSymbol.getMarket_id() == 8
                    || groupSymbol.getMarket_id() == 10
                    || groupSymbol.getMarket_id() == 12
                    || groupSymbol.getMarket_id() == 13
                    || groupSymbol.getMarket_id() == 14
                    || groupSymbol.getMarket_id() == 15) {
                if (!TextUtils.isEmpty(groupSymbol.getMarket_code())) {
                    showName.append("  ");
                    showName.append(groupSymbol.getMarket_code());
                }
            } else {
                if (!TextUtils.isEmpty(groupSymbol.getExchanger_code())) {
                    showName.append("  ");
                    showName.append(groupSymbol.getExchanger_code());
                }
            }

            quoteHolder.tvShortName.setText(showName);

            // Until the item has a price, this bind leaves the spread, change and price views as
            // they were.
            if (quoteItem.isHasPrice()) {
                double pointSize = Math.pow(0.1, groupSymbol.getDigits()) * groupSymbol.getPips_ratio();
                // Spread in points: buy 1.10025, sell 1.10010 and a point size of 0.0001 give 1.5.
                double spread = (quoteItem.getBuyPrice() - quoteItem.getSellPrice()) / pointSize;

                // Decimals for the spread come from log10 of pips_ratio, so a ratio of 10 gives 1
                // decimal and 1 gives 0. The cast truncates the result.
                double pipDigit = Math.log10(groupSymbol.getPips_ratio());
                quoteHolder.tvSpread.setText(NumbUtils.displayDouble(spread, (int) pipDigit));
                quoteHolder.tvSpread.setVisibility(View.VISIBLE);

                // Only a strictly positive change is shown red with a leading plus. Zero and
                // negative changes are green and carry their own sign.
                if (quoteItem.getChangeAmount() > 0) {
                    quoteHolder.tvChangeAmount.setTextColor(AppColor.getRedColor());
                    quoteHolder.tvChangePercent.setTextColor(AppColor.getRedColor());
                    if (rfShowType == SHOW_POINT) {
                        // Point mode divides the change by the point size: 0.0012 with a point of
                        // 0.0001 shows as 12 followed by the point label.
                        quoteHolder.tvChangeAmount.setText("+" + NumbUtils.displayDouble(quoteItem.getChangeAmount() / pointSize) + mActivity.getString(R.string.point));
                    } else {
                        quoteHolder.tvChangeAmount.setText("+" + NumbUtils.displayDouble(quoteItem.getChangeAmount(), groupSymbol.getDigits()));
                    }
                    // The percent is held as a fraction, so 0.0123 shows as +1.23%.
                    quoteHolder.tvChangePercent.setText("+" + NumbUtils.displayDouble(quoteItem.getChangePercent() * 100, 2) + "%");
                } else {
                    if (rfShowType == SHOW_POINT) {
                        quoteHolder.tvChangeAmount.setText(NumbUtils.displayDouble(quoteItem.getChangeAmount() / pointSize) + mActivity.getString(R.string.point));
                    } else {
                        quoteHolder.tvChangeAmount.setText(NumbUtils.displayDouble(quoteItem.getChangeAmount(), groupSymbol.getDigits()));
                    }
                    quoteHolder.tvChangePercent.setText(NumbUtils.displayDouble(quoteItem.getChangePercent() * 100, 2) + "%");

                    quoteHolder.tvChangeAmount.setTextColor(AppColor.getGreenColor());
                    quoteHolder.tvChangePercent.setTextColor(AppColor.getGreenColor());
                }
                // The background follows the sign of the buy rise status: red when positive, green
                // when negative, grey when zero. The sell box below uses the same rule.
                if (quoteItem.getBuyRiseStatus() > 0) {
                    quoteHolder.llBuy.setBackgroundResource(AppColor.getRedQuoteBg());
                } else if (quoteItem.getBuyRiseStatus() < 0) {
                    quoteHolder.llBuy.setBackgroundResource(AppColor.getGreenQuoteBg());
                } else {
                    quoteHolder.llBuy.setBackgroundResource(R.drawable.bg_corners_grey_3dp);
                }

                if (quoteItem.getSellRiseStatus() > 0) {
                    quoteHolder.llSell.setBackgroundResource(AppColor.getRedQuoteBg());
                } else if (quoteItem.getSellRiseStatus() < 0) {
                    quoteHolder.llSell.setBackgroundResource(AppColor.getGreenQuoteBg());
                } else {
                    quoteHolder.llSell.setBackgroundResource(R.drawable.bg_corners_grey_3dp);
                }

                // Prices use the symbol's digits as decimal places.
                quoteHolder.tvBuyPrice.setText(NumbUtils.displayDouble(quoteItem.getBuyPrice(), groupSymbol.getDigits()));
                quoteHolder.tvSellPrice.setText(NumbUtils.displayDouble(quoteItem.getSellPrice(), groupSymbol.getDigits()));
            }

            if ("uat".equalsIgnoreCase("null")) {
                quoteHolder.tvHighPrice.setVisibility(View.VISIBLE);
                quoteHolder.tvLowPrice.setVisibility(View.VISIBLE);
                quoteHolder.tvHighPrice.setText(NumbUtils.displayDouble(quoteItem.getHighPrice(), groupSymbol.getDigits()) + " " + mActivity.getString(R.string.high));
                quoteHolder.tvLowPrice.setText(mActivity.getString(R.string.low) + " " + NumbUtils.displayDouble(quoteItem.getLowPrice(), groupSymbol.getDigits()));
            } else {
                quoteHolder.tvHighPrice.setVisibility(View.GONE);
                quoteHolder.tvLowPrice.setVisibility(View.GONE);
            }

            // The thumbnail is set both ways on every bind, so a recycled holder does not keep
            // another row's state.
            if (quoteItem.isShowChart()) {
                quoteHolder.ivChartThumb.setSelected(true);
            } else {
                quoteHolder.ivChartThumb.setSelected(false);
            }

            quoteHolder.llBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests are sent to login. Others open the order screen with the symbol id,
                    // passing 1 from the buy box and 2 from the sell box.
                    if (DMLoginManager.getInstance().hasGuest()) {
                        LinkUtils.linkToLoginActivity(mActivity);
                    } else {
                        LinkUtils.linkToOrderActivity(mActivity, groupSymbol.getId(), 1);
                    }
                }
            });

            quoteHolder.llSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DMLoginManager.getInstance().hasGuest()) {
                        LinkUtils.linkToLoginActivity(mActivity);
                    } else {
                        LinkUtils.linkToOrderActivity(mActivity, groupSymbol.getId(), 2);
                    }
                }
            });
            quoteHolder.ivChartThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The chart currently shown is cleared first, so at most one item has
                    // showChart set at a time.
                    if (showChartIndex >= 0) {
                        quoteItemList.get(showChartIndex).setShowChart(false);
                        notifyItemChanged(showChartIndex);
                    }

                    // Tapping the thumbnail of the row already shown only turns the chart off.
                    if (showChartIndex == position) {
                        showChartIndex = -1;
                    } else {

                        // This row is marked directly and its thumbnail selected without a notify,
                        // since its holder is the one being tapped.
                        showChartIndex = position;

                        quoteItemList.get(showChartIndex).setShowChart(true);

                        quoteHolder.ivChartThumb.setSelected(true);

                    }
                }
            });

            // Tapping anywhere else on the row opens the symbol detail screen by id.
            quoteHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkUtils.linkToSymbolDetailActivity(mActivity, groupSymbol.getId());
                }
            });

        } else if (viewHolder instanceof AddHolder) {
            AddHolder addHolder = (AddHolder) viewHolder;
            addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add row also asks guests to log in before the search screen opens.
                    if (DMLoginManager.getInstance().hasGuest()) {
                        LinkUtils.linkToLoginActivity(mActivity);
                    } else {
                        LinkUtils.linkToSearchActivity(mActivity);
                    }
                }
            });
        } else if (viewHolder instanceof FootHolder) {
            FootHolder footHolder = (FootHolder) viewHolder;
            // quoteSource is rendered as HTML. The ad view gets the same page code and bottom
            // location that loadQuoteSource matches on.
            footHolder.tvQuoteSource.setText(Html.fromHtml(quoteSource));
            footHolder.adView.addAds("SelfSymbolIndex", "bottom");
        }
    }

    @Override
    public int getItemCount() {

        // Two extra rows follow the items, the add row and the footer, so 3 items give a count of
        // 5.
        if (quoteItemList != null)
            return 2 + quoteItemList.size();
        else
            return 2;
    }

    /**
     * Looks up the quote row's views once per holder, so binding only sets values on them.
     */
    class QuoteHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvShortName;
        TextView tvChangePercent;
        TextView tvChangeAmount;
        ImageView ivChartThumb;
        LinearLayout llSell;
        TextView tvSellPrice;
        LinearLayout llBuy;
        TextView tvBuyPrice;
        TextView tvHighPrice;
        TextView tvLowPrice;
        TextView tvSpread;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvShortName = itemView.findViewById(R.id.tv_name_en);
            tvChangePercent = itemView.findViewById(R.id.tv_change_percent);
            tvChangeAmount = itemView.findViewById(R.id.tv_change_amount);
            ivChartThumb = itemView.findViewById(R.id.iv_chart_thumb);
            llSell = itemView.findViewById(R.id.ll_sell);
            tvSellPrice = itemView.findViewById(R.id.tv_sell_price);
            llBuy = itemView.findViewById(R.id.ll_buy);
            tvBuyPrice = itemView.findViewById(R.id.tv_buy_price);
            tvHighPrice = itemView.findViewById(R.id.tv_high_pricec);
            tvLowPrice = itemView.findViewById(R.id.tv_low_pricec);
            tvSpread = itemView.findViewById(R.id.tv_spread);
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {

        public AddHolder(@NonNull View itemView) {
            super(itemView);


        }
    }

    /**
     * Holds the footer's source text view and ad view, looked up once per holder.
     */
    class FootHolder extends RecyclerView.ViewHolder {

        TextView tvQuoteSource;
        AdView adView;

        FootHolder(@NonNull View itemView) {
            super(itemView);
            tvQuoteSource = itemView.findViewById(R.id.tv_quote_source);
            adView = itemView.findViewById(R.id.adview_choosen);
        }
    }

    /**
     * Each LastPrice whose code_id equals an item's symbol id is applied to that item. Cost grows
     * with items times values, and several entries for one symbol are applied in batch order.
     * Every row is then redrawn once rather than once per match.
     */
    public void updateQuotePrice(ArrayList<LastPrice> values) {
        if (values != null && quoteItemList != null) {

            for (int i = 0; i < quoteItemList.size(); i++) {

                for (LastPrice rs : values) {
                    if (rs.getCode_id() == quoteItemList.get(i).getGroupSymbol().getId()) {
                        quoteItemList.get(i).updatePrice(rs);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the position manager returns at least one position for the id, which is
     * passed as its decimal string.
     */
    public boolean isInPositions(long symbol_id) {
        boolean inPosition = false;
        ArrayList<Position> positions = DMPositionManager.getInstance().getPositionsBySymbolId(String.valueOf(symbol_id));

        if (positions.size() > 0) {
            inPosition = true;
        }
        return inPosition;
    }

    /**
     * Items whose symbol id equals data.getSym() are updated, and only those rows are refreshed,
     * unlike the full refresh in updateQuotePrice.
     */
    public void updateRealtimePrice(RealtimePrice data) {
        if (data != null && quoteItemList != null) {
            for (int i = 0; i < quoteItemList.size(); i++) {
                if (quoteItemList.get(i).getGroupSymbol().getId() == data.getSym()) {
                    quoteItemList.get(i).updatePrice(data);

                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Walks the account's UI pages for the code SelfSymbolIndex, then that page's modules located
     * at bottom of kind UEditor, then their components. It takes the content of a component whose
     * account status fits the account type: N or A for real, D for demo and visitor. Each match
     * overwrites the previous one, so the last matching component wins. With no match, quoteSource
     * keeps its previous value.
     */
    private void loadQuoteSource() {
        try {
            List<UiPageList> pageLists = DMLoginManager.getInstance().accountProperties.getUiPageList();
            for (UiPageList pageList : pageLists) {
                if (pageList.getCode().equalsIgnoreCase("SelfSymbolIndex")) {
                    if (pageList.getUiModules() != null) {
                        for (UiModules modules : pageList.getUiModules()) {
                            if (modules.getUiComponent() != null && "bottom".equalsIgnoreCase(modules.getLocating()) && "UEditor".equalsIgnoreCase(modules.getModuless())) {
                                for (UiComponent component : modules.getUiComponent()) {
                                    if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real") &&
                                            (component.getAccountStatus().contains("N") || component.getAccountStatus().contains("A")))
                                        quoteSource = component.getContent();
                                    else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo") &&
                                            (component.getAccountStatus().contains("D")))
                                        quoteSource = component.getContent();
                                    else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("visitor") &&
                                            component.getAccountStatus().contains("D"))
                                        quoteSource = component.getContent();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the walk is printed and ignored, so quoteSource keeps whatever
            // value it had when the failure happened.
            e.printStackTrace();
        }
    }
}
