package com.fentaza.dm.http.bean;

import java.util.List;

/**
 * A page of the server-driven UI, by code ("ProductDetail", "SelfSymbolIndex"...).
 */
public class UiPageList {
    private String code;
    private List<UiModules> uiModules;

    /**
     * DMLoginManager.getMineDataList matches this against "MineIndex" ignoring case.
     */
    public String getCode() {
        return code;
    }

    public List<UiModules> getUiModules() {
        return uiModules;
    }
}
