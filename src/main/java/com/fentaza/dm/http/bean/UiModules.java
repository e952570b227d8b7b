/*
 * A module of a UI page: image, locating and moduless strings, plus its list of components.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

/**
 * A module of a UI page.
 */
public class UiModules {
    private String img;
    private String locating;
    private String moduless;
    private List<UiComponent> uiComponent;

    public String getImg() {
        return img;
    }

    public String getLocating() {
        return locating;
    }

    public String getModuless() {
        return moduless;
    }

    /**
     * May be null; the builder of the "mine" menu skips such modules.
     */
    public List<UiComponent> getUiComponent() {
        return uiComponent;
    }
}
