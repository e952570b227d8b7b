/*
 * One lazily made instance that holds the deal list last stored; the list is null until setDeals
 * runs.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.http.bean.Deal;

import java.util.ArrayList;

/**
 * The deal history last loaded by the deal list.
 */
public class DMDealManager {

    private static DMDealManager instance;

    private ArrayList<Deal> deals;

    public static synchronized DMDealManager getInstance() {
        if (instance == null) {
            instance = new DMDealManager();
        }
        return instance;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes show through
     * getDeals.
     */
    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;
    }

    public ArrayList<Deal> getDeals() {
        return deals;
    }
}
