package com.jalvenix.ui.contract;

import com.fentaza.dm.http.bean.MessageInfo;
import com.fentaza.dmdemo.ui.base.BaseView;

/**
 * Message center screen and its presenter.
 */
public interface DMMessageCenterContract {

    /**
     * Screen side of the message center. The presenter drives it through these calls.
     */
    interface View extends BaseView {
        void setPresenter(Presenter presenter);

        /** whether scrolling to the end loads the next page */
        void enableListLoad(boolean enable);

        /** adds a message at the end of the list */
        void insertMsgItem(MessageInfo.DataBean msg);

        /** whether the last page has been loaded */
        void showAllLoadMessage(boolean allLoaded);

        void showToast(String msg);

        void startLoginActivity();

        /** clears the type menu before its items are set again */
        void initMessageMenuItem();

        /** title of the type shown, with its unread count */
        void updateTitleName(String name, int count);

        /** a type of the menu with its unread count */
        void updateMessageMenuItem(String code, String name, int count);

        /** the message at index is now read */
        void updateMsgReadStatus(int index, MessageInfo.DataBean msg);

        /** reloads the list from the first page */
        void onRefresh();
    }

    interface Presenter {
        void start();

        /**
         * index is the row of bean in the list, the same index that View.updateMsgReadStatus
         * takes.
         */
        void updateReadStatus(int index, MessageInfo.DataBean bean);

        void updateAllReadStatus();

        /** the next page of the type shown */
        void loadMore();

        /** the type whose messages are listed */
        void setCurrentMsgType(String type);
    }
}
