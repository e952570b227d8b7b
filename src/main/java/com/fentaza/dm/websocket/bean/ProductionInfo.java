package com.fentaza.dm.websocket.bean;

import java.util.ArrayList;

/**
 * Product categories of the market page.
 */
public class ProductionInfo {

    /**
     * Stays null until filled; there is no setter here, so readers should check it.
     */
    private ArrayList<ProductCategory> product_category;

    public ArrayList<ProductCategory> getProduct_category() {
        return product_category;
    }
}
