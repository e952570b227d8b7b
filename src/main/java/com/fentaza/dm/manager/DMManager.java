package com.fentaza.dm.manager;

import android.os.Handler;
import android.os.Looper;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Market and trading state kept from the websocket (symbols, prices, categories, account settings)
 * and the requests that go through it. State is updated on the socket thread before the RxBus tag
 * that announces it is posted.
 */
public class DMManager {

    private static DMManager instance;

    /** Every symbol of the account's group, by symbol id. */
    public Map<Long, GroupSymbol> groupSymbolList = new ConcurrentHashMap<>();
    /** The watch list, each symbol with its selfSymbolId set; replaced as a whole on reload. */
    public volatile ArrayList<GroupSymbol> selfSymbols = new ArrayList<>();
    /** Latest price of each symbol, by symbol id. */
    public Map<Long, QuotePrice> quotePriceList = new ConcurrentHashMap<>();
    /** Product categories; null until the first answer. */
    public volatile ProductionInfo productionInfo;
    public volatile UserLoginInfo userLoginInfo;
    /** Sum of the open positions' profit, recomputed on every realtime price. */
    public volatile double mTotalProfitLoss;

    /** Symbols the screens last asked realtime prices for. */
    private ArrayList<Long> realtimeIds = new ArrayList<>();
    /** Symbols of the last realtime subscription sent (screens' ones plus the positions' ones). */
    private Set<Long> sentRealtimeIds = new HashSet<>();

    public static synchronized DMManager getInstance() {
        if (instance == null) {
            instance = new DMManager();
        }
        return instance;
    }

    public GroupSymbol getGroupSymbolBySymbolId(long symbolId) {
        return groupSymbolList.get(symbolId);
    }

    public GroupSymbol getGroupSymbolBySymbolId(String symbolId) {
        try {
            // A null, blank or non-numeric id gives null. The NullPointerException from trim and
            // the NumberFormatException are both RuntimeExceptions.
            return groupSymbolList.get(Long.parseLong(symbolId.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reloads the watch list over HTTP, marks each listed symbol with its record id, then posts
     * "slef_symbol_changed".
     */
    public void getSelfSymbols() {
        DMHttpService.getAccountSelfSymbol(new HttpCallBack<ArrayList<SelfSymbol>>() {
            @Override
            public void onSuccess(ArrayList<SelfSymbol> data) {
                // A null reply counts as an empty watch list and clears it. On failure the current
                // list is kept.
                setSelfSymbols(data == null ? new ArrayList<SelfSymbol>() : data);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    /** Empties the watch list (visitor session) and posts "slef_symbol_changed". */
    void clearSelfSymbols() {
        setSelfSymbols(new ArrayList<SelfSymbol>());
    }

    private void setSelfSymbols(ArrayList<SelfSymbol> data) {
        // Every mark is cleared first, so a symbol dropped from the watch list loses its
        // selfSymbolId.
        for (GroupSymbol groupSymbol : groupSymbolList.values()) {
            groupSymbol.setSelfSymbolId(null);
        }
        ArrayList<GroupSymbol> list = new ArrayList<>();
        for (SelfSymbol selfSymbol : data) {
            GroupSymbol groupSymbol = getGroupSymbolBySymbolId(selfSymbol.getSymbolId());
            // Watch-list entries whose symbol is not in groupSymbolList are left out.
            if (groupSymbol != null) {
                groupSymbol.setSelfSymbolId(selfSymbol.getId());
                list.add(groupSymbol);
            }
        }
        // A new list is assigned as a whole. A reader still holding the old list sees it
        // unchanged.
        selfSymbols = list;
        RxBus.getInstance().post("slef_symbol_changed", "");
    }

    /** One answer per call: "LastPrice" with ArrayList&lt;LastPrice&gt;. */
    public void subscribeLastPrice(ArrayList<Long> ids) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Copied, since the caller may change its list after this returns.
        data.put("ids", new ArrayList<>(ids));
        QuoteClient.getInstance().send("subLastPrice", data);
    }

    /**
     * Replaces the screens' realtime subscription; the symbols of open positions stay subscribed
     * so that their profit follows the market. Pushes come as "ProductRealTimePrice".
     */
    public void subscribeRealtimePrice(ArrayList<Long> ids) {
        synchronized (this) {
            // A copy is made under the lock, so a later change to the caller's list does not
            // change the set sendRealtime builds.
            realtimeIds = new ArrayList<>(ids);
        }
        sendRealtime();
    }

    /**
     * The full symbol (setFull(true)) is announced by "SymbolInfo" with the id as a String. Sent from
     * the main thread's queue, so that the answer comes after the calling screen, still being
     * created, has registered for it.
     */
    public static void subscribeSymbolInfo(long symbolId) {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", symbolId);
        // The map is built now, but the send waits for the main thread's queue.
        new Handler(Looper.getMainLooper()).post(() -> QuoteClient.getInstance().send("symbolInfo", data));
    }

    /** Answered by "UserLogoutRet". */
    public void sendLogout() {
        QuoteClient.getInstance().send("logout", null);
    }

    /** Answered by "OrderCancelRet", then "OrderListRet". */
    public void cancelOrder(long orderId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", orderId);
        QuoteClient.getInstance().send("cancelOrder", data);
    }

    /**
     * Closes volume (contract units) of a position; direction is the closing side (opposite of the
     * position's). Answered by "DealAddRet" (type 8), then "PositionListRet".
     */
    public void close(int direction, long positionId, long symbolId, double contractSize, double price, double volume, int rangeInitial, int type) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("direction", direction);
        data.put("position_id", positionId);
        data.put("symbol", symbolId);
        data.put("contract_size", contractSize);
        data.put("price", price);
        data.put("volume", volume);
        data.put("range_initial", rangeInitial);
        data.put("type", type);
        QuoteClient.getInstance().send("close", data);
    }

    /**
     * Market order at the current price; volume in contract units, 0 for no stop loss / take
     * profit. Answered by "OrderAddRet", "DealAddRet" (type 1) and "PositionListRet", or "TradeFail".
     */
    public void openOrder(long symbolId, int direction, double volume, double stopLoss, double takeProfit) {
        double price = 0;
        QuotePrice quotePrice = quotePriceList.get(symbolId);
        if (quotePrice != null) {
            // Direction 1 takes the buy price and any other direction the sell price. With no
            // quote yet, the price stays 0.
            price = direction == 1 ? quotePrice.getBuy_price() : quotePrice.getSell_price();
        }
        // Type 1 is a market order. expireType 4 (until cancelled) takes no expireTime, so 0 is
        // sent.
        placeOrder(symbolId, direction, 1, price, volume, stopLoss, takeProfit, 4, 0);
    }

    /**
     * Pending order: type 2 limit, 4 stop; volume in contract units; expireType 1 day, 2 week,
     * 3 until expireTime, 4 until cancelled. Answered by "OrderAddRet" and "OrderListRet", or
     * "TradeFail".
     */
    public void placeOrder(long symbolId, int direction, int type, double price, double volume, double stopLoss, double takeProfit, int expireType, long expireTime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("symbol", symbolId);
        data.put("direction", direction);
        data.put("type", type);
        data.put("volume", volume);
        data.put("price", price);
        data.put("stop_loss", stopLoss);
        data.put("take_profit", takeProfit);
        data.put("expireType", expireType);
        data.put("expire_time", expireTime);
        QuoteClient.getInstance().send("openOrder", data);
    }

    /** Answered by "OrderUpdateRet" (JSON of Order) and "OrderListRet", or "TradeFail". */
    public void modifyOrder(long orderId, double price, double stopLoss, double takeProfit, int expireType, long expireTime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", orderId);
        data.put("price", price);
        data.put("stop_loss", stopLoss);
        data.put("take_profit", takeProfit);
        data.put("expireType", expireType);
        data.put("expire_time", expireTime);
        QuoteClient.getInstance().send("modifyOrder", data);
    }

    /** Answered by "PositionUpdateRet" and "PositionListRet", or "TradeFail". */
    public void modifyPosition(long positionId, double stopLoss, double takeProfit) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", positionId);
        data.put("stop_loss", stopLoss);
        data.put("take_profit", takeProfit);
        QuoteClient.getInstance().send("modifyPosition", data);
    }

    private void sendRealtime() {
        ArrayList<Long> ids;
        synchronized (this) {
            // The set removes duplicates and keeps the screens' order, followed by the positions'
            // symbols. Screens [3, 5] and positions on 5 and 7 send [3, 5, 7].
            LinkedHashSet<Long> all = new LinkedHashSet<>(realtimeIds);
            for (Position position : DMPositionManager.getInstance().getPositions()) {
                all.add(position.getSymbol());
            }
            // sentRealtimeIds is recorded under the lock. The send itself happens outside the
            // lock.
            sentRealtimeIds = new HashSet<>(all);
            ids = new ArrayList<>(all);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ids", ids);
        QuoteClient.getInstance().send("subRealtime", data);
    }

    /** After a position list: subscribe the positions' symbols that are not subscribed yet. */
    void checkRealtimeForPositions() {
        boolean missing = false;
        synchronized (this) {
            for (Position position : DMPositionManager.getInstance().getPositions()) {
                // This only ever adds symbols. Symbols of closed positions stay subscribed until
                // the next full send.
                if (!sentRealtimeIds.contains(position.getSymbol())) {
                    missing = true;
                }
            }
        }
        if (missing) {
            sendRealtime();
        }
    }

    // ---- answers from QuoteClient (socket thread) ----

    /** Websocket login accepted: a new connection has no subscription yet. */
    public void onUserLoginInfo(UserLoginInfo info) {
        userLoginInfo = info;
        boolean resend;
        synchronized (this) {
            // A new connection starts with nothing subscribed. Emptying the set lets
            // checkRealtimeForPositions resend for the positions after the position list.
            sentRealtimeIds = new HashSet<>();
            resend = !realtimeIds.isEmpty();
        }
        if (resend) {
            sendRealtime();
        }
    }

    /** Symbol list: a symbol already full is kept; watch-list marks are carried over. */
    public void onSymbolList(ArrayList<GroupSymbol> list) {
        Set<Long> ids = new HashSet<>();
        if (list != null) {
            for (GroupSymbol groupSymbol : list) {
                ids.add(groupSymbol.getId());
                GroupSymbol old = groupSymbolList.get(groupSymbol.getId());
                // A full symbol from onSymbolInfo is kept, since the list entry would replace it.
                if (old != null && old.isFull()) {
                    continue;
                }
                if (old != null) {
                    // The watch-list mark is carried over, because setSelfSymbols is not run again
                    // for a new list.
                    groupSymbol.setSelfSymbolId(old.getSelfSymbolId());
                }
                groupSymbolList.put(groupSymbol.getId(), groupSymbol);
            }
        }
        // Symbols missing from the new list are removed. A null list empties the map.
        groupSymbolList.keySet().retainAll(ids);
    }

    public void onSymbolInfo(GroupSymbol groupSymbol) {
        if (groupSymbol == null) {
            return;
        }
        // The old entry's watch-list mark is carried over, and the id is posted as a String.
        groupSymbol.setFull(true);
        GroupSymbol old = groupSymbolList.get(groupSymbol.getId());
        if (old != null) {
            groupSymbol.setSelfSymbolId(old.getSelfSymbolId());
        }
        groupSymbolList.put(groupSymbol.getId(), groupSymbol);
        RxBus.getInstance().post("SymbolInfo", String.valueOf(groupSymbol.getId()));
    }

    public void onProductionInfo(ProductionInfo info) {
        productionInfo = info;
    }

    public void onLastPrice(ArrayList<LastPrice> list) {
        if (list == null) {
            // A null list is posted as an empty one.
            list = new ArrayList<>();
        }
        for (LastPrice lastPrice : list) {
            // An existing quote object is updated in place, so anyone holding it sees the new
            // prices.
            QuotePrice quotePrice = quotePriceList.get(lastPrice.getCode_id());
            if (quotePrice == null) {
                quotePrice = new QuotePrice();
            }
            quotePrice.setCodeId(lastPrice.getCode_id());
            quotePrice.setBuy_price(lastPrice.getBuy_price());
            quotePrice.setSell_price(lastPrice.getSell_price());
            quotePrice.setCur_price(lastPrice.getCur_price());
            quotePrice.setOpen_price(lastPrice.getOpen_price());
            quotePrice.setYesterday_price(lastPrice.getYesterday_price());
            quotePrice.setHigh_price(lastPrice.getHigh_price());
            quotePrice.setLow_price(lastPrice.getLow_price());
            quotePrice.setTm(lastPrice.getTm());
            quotePriceList.put(lastPrice.getCode_id(), quotePrice);
        }
        RxBus.getInstance().post("LastPrice", list);
    }

    /**
     * Realtime price: updates the symbol's quote and its positions' profit, recomputes
     * mTotalProfitLoss, then posts "ProductRealTimePrice" and "totalProfitLoss".
     */
    public void onRealtimePrice(RealtimePrice price) {
        if (price == null) {
            return;
        }
        QuotePrice quotePrice = quotePriceList.get(price.getSym());
        if (quotePrice == null) {
            quotePrice = new QuotePrice();
            quotePrice.setCodeId(price.getSym());
        }
        // A1 becomes the buy price and B1 the sell price. updateProfits takes them in the same
        // order.
        quotePrice.setBuy_price(price.getA1());
        quotePrice.setSell_price(price.getB1());
        quotePrice.setCur_price(price.getCur());
        // High and low move only once they are known (above 0). A new quote keeps 0 until
        // LastPrice fills it in. With a high of 10.5, a cur of 10.7 raises the high to 10.7.
        if (quotePrice.getHigh_price() > 0 && price.getCur() > quotePrice.getHigh_price()) {
            quotePrice.setHigh_price(price.getCur());
        }
        if (quotePrice.getLow_price() > 0 && price.getCur() < quotePrice.getLow_price()) {
            quotePrice.setLow_price(price.getCur());
        }
        // A push without a time (0) keeps the last known time.
        if (price.getTm() > 0) {
            quotePrice.setTm(price.getTm());
        }
        quotePriceList.put(price.getSym(), quotePrice);

        DMPositionManager.getInstance().updateProfits(price.getSym(), price.getA1(), price.getB1());
        // The total is recomputed after this symbol's positions are updated, so the
        // "totalProfitLoss" post carries the new value. DMAssetsManager reads it only when
        // updateAssets runs.
        mTotalProfitLoss = DMPositionManager.getInstance().getTotalProfit();

        RxBus.getInstance().post("ProductRealTimePrice", price);
        RxBus.getInstance().post("totalProfitLoss", String.valueOf(mTotalProfitLoss));
    }
}
