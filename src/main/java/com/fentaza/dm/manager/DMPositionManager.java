package com.fentaza.dm.manager;

import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Open positions of the account, replaced by every position list from the websocket; their profit
 * follows the realtime prices (DMManager).
 */
public class DMPositionManager {

    private static DMPositionManager instance;

    /**
     * Copy-on-write, so updateProfits, the socket thread's replacements and UI readers each
     * iterate a snapshot without locking.
     */
    private final List<Position> positions = new CopyOnWriteArrayList<>();

    public static synchronized DMPositionManager getInstance() {
        if (instance == null) {
            instance = new DMPositionManager();
        }
        return instance;
    }

    /** Asks for the position list; answered by "PositionListRet". */
    public void getAccountPositions() {
        QuoteClient.getInstance().send("positionList", null);
    }

    /** A copy of the open positions (never null). */
    public ArrayList<Position> getPositions() {
        // The list is new, but the Position objects are shared. Later updateProfits results
        // therefore show through this copy.
        return new ArrayList<>(positions);
    }

    /** The open positions of one symbol, the symbol id given as a String (never null). */
    public ArrayList<Position> getPositionsBySymbolId(String symbolId) {
        ArrayList<Position> list = new ArrayList<>();
        for (Position position : positions) {
            // Compares the symbol's decimal text with symbolId. "12" matches symbol 12, but " 12"
            // or "012" does not.
            if (String.valueOf(position.getSymbol()).equals(symbolId)) {
                list.add(position);
            }
        }
        return list;
    }

    public Position getPositionById(long positionId) {
        for (Position position : positions) {
            if (position.getId() == positionId) {
                return position;
            }
        }
        return null;
    }

    void clear() {
        positions.clear();
    }

    /**
     * Profit from live prices: a buy closes at the bid, a sell at the ask;
     * (close - open) * volume for a buy, the reverse for a sell.
     */
    void updateProfits(long symbolId, double ask, double bid) {
        for (Position position : positions) {
            if (position.getSymbol() == symbolId) {
                if (position.getDirection() == 1) {
                    position.setProfit((bid - position.getOpen_price()) * position.getVolume());
                } else {
                    position.setProfit((position.getOpen_price() - ask) * position.getVolume());
                }
            }
        }
    }

    /**
     * Sums the stored profit fields, so it reflects the last updateProfits or the server's values
     * rather than fresh prices.
     */
    double getTotalProfit() {
        double total = 0;
        for (Position position : positions) {
            total += position.getProfit();
        }
        return total;
    }

    // ---- answers from QuoteClient (socket thread) ----

    /** New list: posts "PositionListRet" (the JSON) and then "totalProfitLoss". */
    public void onPositionList(ArrayList<Position> list, String json) {
        // A null list becomes empty, so it clears all positions.
        ArrayList<Position> newList = list == null ? new ArrayList<Position>() : list;
        positions.clear();
        positions.addAll(newList);
        // DMManager is updated before either tag is posted, so listeners of both tags see the new
        // total and positions.
        DMManager.getInstance().mTotalProfitLoss = getTotalProfit();
        DMManager.getInstance().checkRealtimeForPositions();
        RxBus.getInstance().post("PositionListRet", json);
        RxBus.getInstance().post("totalProfitLoss", String.valueOf(DMManager.getInstance().mTotalProfitLoss));
    }

    /** A position's stop loss / take profit changed: posts "PositionUpdateRet" (the JSON). */
    public void onPositionUpdate(Position position, String json) {
        // Only a position already held with the same id is replaced. An unknown id is not added,
        // but the tag is still posted.
        if (position != null) {
            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(i).getId() == position.getId()) {
                    positions.set(i, position);
                }
            }
        }
        RxBus.getInstance().post("PositionUpdateRet", json);
    }
}
