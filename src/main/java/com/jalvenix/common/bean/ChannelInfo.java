package com.jalvenix.common.bean;

import java.io.Serializable;

/**
 * A channel that the channel detail screen shows.
 */
public class ChannelInfo implements Serializable {

    /**
     * Compared with ProductCategory titles in DMChannelDetailActivity by exact, case-sensitive
     * equality.
     */
    private String channel_name;

    public String getChannel_name() {
        return channel_name;
    }
}
