package com.fentaza.dm.websocket.bean;

/**
 * An open position together with its symbol, for the position lists.
 */
public class SymbolPosition {

    /**
     * Both start null; nothing here checks that the symbol belongs to the position.
     */
    private Position position;
    private GroupSymbol groupSymbol;

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public GroupSymbol getGroupSymbol() {
        return groupSymbol;
    }

    public void setGroupSymbol(GroupSymbol groupSymbol) {
        this.groupSymbol = groupSymbol;
    }
}
