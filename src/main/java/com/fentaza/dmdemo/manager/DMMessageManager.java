package com.fentaza.dmdemo.manager;

import com.fentaza.dm.http.bean.MessageTotal;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.ui.common.UiEvent;

/**
 * Keeps the number of unread messages; a change asks the mine page to redraw its list.
 */
public class DMMessageManager {

    private static DMMessageManager instance;
    private int unReadMessageTotal = 0;

    public static synchronized DMMessageManager getInstance() {
        if (instance == null) {
            instance = new DMMessageManager();
        }
        return instance;
    }

    /**
     * Stores the unread total of a message count reply.
     */
    public void updateMessageInfo(MessageTotal messageTotal) {
        // A null reply counts as no unread messages, so the count drops to 0 rather than keeping
        // the old total.
        int total = messageTotal == null ? 0 : messageTotal.getTotal();
        // Posting only on a change keeps repeated replies with the same total from redrawing the
        // mine page.
        if (total != unReadMessageTotal) {
            unReadMessageTotal = total;
            RxBus.getInstance().post(UiEvent.EVENT_REFRESH_LIST_MINE_PAGE, true);
        }
    }

    public int getUnReadMessageTotal() {
        return unReadMessageTotal;
    }
}
