/*
 * String keys that name UI events, covering channel and page opening, tab changes, push
 * notifications, the mine page, the home privacy popup and option clicks.
 */
package com.fentaza.dmdemo.ui.common;

public class UiEvent {
    /**
     * An event is told apart from the others by its string value alone, so each value must stay
     * distinct from every other one here.
     */
    public static final String EVENT_CHANNEL_OPEN_PAGE = "event_channel_open_page";
    public static final String EVENT_CHANNEL_OPEN_MARKET = "event_channel_open_market";
    public static final String EVENT_TAB_SELECTED_CHANGE = "event_tab_selected_change";
    //推送事件
    public static final String EVENT_UPDATE_UNREAD_ICON = "event_update_unread_icon";
    public static final String EVENT_NOTIFICATION_INCOMING = "event_notification_incoming";
    public static final String EVENT_NOTIFICATION_REDIRECT = "event_notification_redirect";
    public static final String EVENT_NOTIFICATION_CANCELED = "event_notification_cancel";
    public static final String EVENT_REFRESH_LIST_MINE_PAGE = "event_refresh_list_mine_page";
    public static final String EVENT_HOME_PRIVACY_ACCEPT = "event_home_privacy_appect";
    public static final String EVENT_HOME_POPUP_OPEN_PAGE = "event_home_popup_open_page";
    public static final String EVENT_HOME_POPUP_PRIVACY = "event_home_popup_privacy";

    //about点击
    public static final String EVENT_ABOUT_OPTION_CLICK = "event_about_option_click";
    //我的页面点击事件
    public static final String EVENT_MINE_OPTION_CLICK = "event_mine_option_click";  //我的页面记录点击事件
}
