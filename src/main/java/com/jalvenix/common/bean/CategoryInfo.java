package com.jalvenix.common.bean;

import java.io.Serializable;

/**
 * A product category (channel) that opens its tab on the market page.
 */
public class CategoryInfo implements Serializable {

    /**
     * Serializable, so it can be put in a Bundle or an Intent as an extra.
     */
    private String category_id;
    private String channel_name;

    public String getCategory_id() {
        return category_id;
    }

    public String getChannel_name() {
        return channel_name;
    }
}
