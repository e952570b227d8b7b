package com.fentaza.dm.manager;

import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pending (limit and stop) orders of the account, replaced by every order list from the websocket.
 */
public class DMPendingManager {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static DMPendingManager instance;

    /**
     * Copy-on-write, so the socket thread can replace the list while other threads iterate over a
     * snapshot without a ConcurrentModificationException.
     */
    private final List<Order> orders = new CopyOnWriteArrayList<>();

    public static synchronized DMPendingManager getInstance() {
        if (instance == null) {
            instance = new DMPendingManager();
        }
        return instance;
    }

    /** Asks for the order list; answered by "OrderListRet". */
    public void getAccountOrders() {
        QuoteClient.getInstance().send("orderList", null);
    }

    /** A copy of the pending orders (never null). */
    public ArrayList<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    public Order getOrderById(long orderId) {
        for (Order order : orders) {
            if (order.getId() == orderId) {
                return order;
            }
        }
        return null;
    }

    /**
     * Package-private, so only the manager package can empty it.
     */
    void clear() {
        orders.clear();
    }

    // ---- answers from QuoteClient (socket thread) ----

    /** New list: posts "OrderListRet" (the JSON). */
    public void onOrderList(ArrayList<Order> list, String json) {
        // The list is cleared before it is filled. A null list therefore leaves no pending orders,
        // and a reader between the two steps may see an empty list.
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
        RxBus.getInstance().post("OrderListRet", json);
    }

    /** An order was modified: posts "OrderUpdateRet" (JSON of the Order). */
    public void onOrderUpdate(Order order, String json) {
        // Only an order already held with the same id is replaced. An unknown id is not added, but
        // the tag is still posted.
        if (order != null) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getId() == order.getId()) {
                    orders.set(i, order);
                }
            }
        }
        RxBus.getInstance().post("OrderUpdateRet", json);
    }

    /** An order was cancelled: posts "OrderCancelRet" with the order id as an Integer. */
    public void onOrderCancel(long orderId) {
        // Removing inside this loop works because the copy-on-write iterator walks a snapshot.
        for (Order order : orders) {
            if (order.getId() == orderId) {
                orders.remove(order);
            }
        }
        RxBus.getInstance().post("OrderCancelRet", (int) orderId);
    }
}
