package com.fentaza.dm.websocket.bean;

import com.fentaza.dm.http.bean.Deal;

/**
 * A history deal together with its symbol, for the deal list.
 */
public class SymbolDeal {

    /**
     * Both start null; nothing here checks that the symbol belongs to the deal.
     */
    private Deal deal;
    private GroupSymbol symbolItem;

    public Deal getDeal() {
        return deal;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    public GroupSymbol getSymbolItem() {
        return symbolItem;
    }

    public void setSymbolItem(GroupSymbol symbolItem) {
        this.symbolItem = symbolItem;
    }
}
