/*
 * Keeps a single websocket for login, symbols, prices, positions, orders and account data. connect
 * opens a socket and sends "login" once it is open. Each incoming frame is parsed, and dispatch
 * routes it by cmd to DMManager, DMPositionManager, DMPendingManager or DMAssetsManager, and then
 * to the CallBack or RxBus. The webSocket field is the shared state: every listener event first
 * checks that its socket is still the current one, so events from a replaced or deliberately
 * closed socket are ignored.
 */
package com.fentaza.dm.websocket;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.Order;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.UserLoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The quote and trade connection: one websocket to DMConfig.WS_URL carrying JSON text frames
 * {"cmd": name, "data": object or array} both ways. Replies and pushes arrive on OkHttp's reader
 * thread and are handed to the managers there, which update their state and then post the RxBus
 * tags; listeners move to the main thread themselves.
 */
public class QuoteClient {

    /**
     * Told about the login reply, the first symbol list and product categories after a connect,
     * and a connection lost, so that a login in progress can finish. Removed by clearCallBack.
     */
    public interface CallBack {
        /**
         * Called after the login reply's user info and account are stored; ok is false and msg
         * empty when the reply lacks them.
         */
        void onLoginRet(boolean ok, String msg);

        void onSymbolList();

        void onProductionInfo();

        /**
         * Called at most once per socket, from lost, on the listener thread.
         */
        void onFailure(Throwable t);
    }

    private static QuoteClient instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * volatile so send can read the latest socket without the lock; every write happens under this
     * monitor, in connect, closeWs and lost.
     */
    private volatile WebSocket webSocket;
    /**
     * Each use copies it into a local first, so a concurrent clearCallBack cannot null it between
     * the check and the call.
     */
    private volatile CallBack callBack;

    private QuoteClient() {
        // OkHttp pings every 20 seconds; a missed pong fails the socket, which reaches lost
        // through onFailure.
        client = new OkHttpClient.Builder()
                .pingInterval(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized QuoteClient getInstance() {
        if (instance == null) {
            instance = new QuoteClient();
        }
        return instance;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void clearCallBack() {
        callBack = null;
    }

    /**
     * Opens a new connection (dropping the current one) and logs in with the session token once
     * it is open.
     */
    public synchronized void connect(final String token) {
        // The old socket is dropped before the new one is made, so the old socket's later close
        // events find a different current socket and post nothing.
        closeWs();
        Request request = new Request.Builder().url(DMConfig.WS_URL).build();
        // The field is assigned while this monitor is held; isCurrent in onOpen also locks, so it
        // waits for the assignment instead of seeing the old value.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                if (!isCurrent(ws)) {
                    return;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", token);
                // The token is captured per connection; the answer comes back as "loginRet".
                send("login", data);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (!isCurrent(ws)) {
                    return;
                }
                try {
                    // A frame that isn't a JSON object, lacks cmd, or whose data doesn't fit its
                    // cmd throws a RuntimeException here or in dispatch; it is logged and only
                    // that frame is dropped.
                    JsonObject message = gson.fromJson(text, JsonObject.class);
                    String cmd = message.get("cmd").getAsString();
                    dispatch(cmd, message.get("data"));
                } catch (RuntimeException e) {
                    Logger.d("websocket message not handled: " + text + " " + e);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answers the server's close handshake with the same code, then reports the loss
                // at once. The later onClosed finds webSocket already null and reports nothing.
                ws.close(code, null);
                lost(ws, new IOException("websocket closed: " + code + " " + reason));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                lost(ws, new IOException("websocket closed: " + code + " " + reason));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                lost(ws, t);
            }
        });
    }

    /**
     * Sends one command; data is serialized with Gson ({} when null). Returns false when there is
     * no connection or it is closing.
     */
    public boolean send(String cmd, Object data) {
        WebSocket ws = webSocket;
        if (ws == null) {
            Logger.d("websocket not connected, " + cmd + " not sent");
            return false;
        }
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        // Example: send("orderList", null) writes {"cmd":"orderList","data":{}}.
        message.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        return ws.send(message.toString());
    }

    /**
     * Closes the connection on purpose: no "0001" follows.
     */
    public synchronized void closeWs() {
        WebSocket ws = webSocket;
        // Cleared before close, so this socket's close callbacks fail the check in lost and no
        // "0001" is posted.
        webSocket = null;
        if (ws != null) {
            ws.close(1000, "close");
        }
    }

    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == webSocket;
    }

    private void lost(WebSocket ws, Throwable t) {
        synchronized (this) {
            // The compare and clear happen under the lock, so only the first report for the
            // current socket gets past; a socket already replaced by connect or closeWs reports
            // nothing.
            if (ws != webSocket) {
                return;
            }
            webSocket = null;
        }
        Logger.d("websocket lost: " + t);
        CallBack cb = callBack;
        if (cb != null) {
            // The callback runs first so that a login in progress can finish; then "0001" carries
            // the Throwable to RxBus listeners.
            cb.onFailure(t);
        }
        RxBus.getInstance().post("0001", t);
    }

    private void dispatch(String cmd, JsonElement data) {
        CallBack cb;
        switch (cmd) {
            case "loginRet": {
                JsonObject obj = data.getAsJsonObject();
                // A missing ok counts as failure; a missing or JSON-null msg becomes an empty
                // string.
                boolean ok = obj.has("ok") && obj.get("ok").getAsBoolean();
                String msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : "";
                if (ok) {
                    // User info and account are stored before the callback, so onLoginRet can read
                    // them; the account is not posted on RxBus on this path.
                    DMManager.getInstance().onUserLoginInfo(gson.fromJson(obj.get("userLoginInfo"), UserLoginInfo.class));
                    onAccount(obj.get("account"), false);
                }
                cb = callBack;
                if (cb != null) {
                    cb.onLoginRet(ok, msg);
                }
                break;
            }
            case "symbolListRet": {
                // An anonymous TypeToken subclass keeps the element type that erasure would drop,
                // so Gson builds GroupSymbol elements.
                ArrayList<GroupSymbol> list = gson.fromJson(data, new TypeToken<ArrayList<GroupSymbol>>() {
                }.getType());
                // Stored before the callback runs; the callback fires on each symbolListRet while
                // one is set, not only the first.
                DMManager.getInstance().onSymbolList(list);
                cb = callBack;
                if (cb != null) {
                    cb.onSymbolList();
                }
                break;
            }
            case "symbolInfoRet":
                DMManager.getInstance().onSymbolInfo(gson.fromJson(data, GroupSymbol.class));
                break;
            case "productionInfoRet":
                DMManager.getInstance().onProductionInfo(gson.fromJson(data, ProductionInfo.class));
                cb = callBack;
                if (cb != null) {
                    cb.onProductionInfo();
                }
                break;
            case "lastPriceRet": {
                ArrayList<LastPrice> list = gson.fromJson(data, new TypeToken<ArrayList<LastPrice>>() {
                }.getType());
                DMManager.getInstance().onLastPrice(list);
                break;
            }
            case "realtime":
                DMManager.getInstance().onRealtimePrice(gson.fromJson(data, RealtimePrice.class));
                break;
            case "positionListRet": {
                ArrayList<Position> list = gson.fromJson(data, new TypeToken<ArrayList<Position>>() {
                }.getType());
                // The raw JSON of data goes along so that the manager can post it unchanged under
                // PositionListRet.
                DMPositionManager.getInstance().onPositionList(list, data.toString());
                break;
            }
            case "positionUpdateRet":
                DMPositionManager.getInstance().onPositionUpdate(gson.fromJson(data, Position.class), data.toString());
                break;
            case "orderListRet": {
                ArrayList<Order> list = gson.fromJson(data, new TypeToken<ArrayList<Order>>() {
                }.getType());
                DMPendingManager.getInstance().onOrderList(list, data.toString());
                break;
            }
            case "orderUpdateRet":
                DMPendingManager.getInstance().onOrderUpdate(gson.fromJson(data, Order.class), data.toString());
                break;
            case "orderCancelRet":
                // Only the id of the data object is read; the manager posts it narrowed to int.
                DMPendingManager.getInstance().onOrderCancel(data.getAsJsonObject().get("id").getAsLong());
                break;
            case "orderAddRet":
                RxBus.getInstance().post("OrderAddRet", data.toString());
                break;
            case "dealAddRet":
                RxBus.getInstance().post("DealAddRet", data.toString());
                break;
            case "accountUpdateRet":
                // Unlike the login path, a pushed account update is also posted under
                // AccountUpdateRet.
                onAccount(data, true);
                break;
            case "tradeFail": {
                JsonObject obj = data.getAsJsonObject();
                String msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : "";
                RxBus.getInstance().post("TradeFail", msg);
                break;
            }
            case "logoutRet":
                // Posted as an empty String rather than null: RxBus filters with type.isInstance,
                // which is false for null, so a null payload would reach no listener.
                RxBus.getInstance().post("UserLogoutRet", "");
                break;
            default:
                Logger.d("websocket cmd not handled: " + cmd);
                break;
        }
    }

    /**
     * Account figures {balance, equity, margin, free, profit, margin_level}; posts
     * "AccountUpdateRet" (the JSON) when asked, after DMAssetsManager is updated.
     */
    private void onAccount(JsonElement account, boolean post) {
        if (account == null || !account.isJsonObject()) {
            return;
        }
        JsonObject obj = account.getAsJsonObject();
        // Of the six figures only balance and margin are read; the rest reach listeners only
        // through the posted JSON.
        DMAssetsManager.getInstance().setAccount(number(obj, "balance"), number(obj, "margin"));
        if (post) {
            RxBus.getInstance().post("AccountUpdateRet", account.toString());
        }
    }

    private static double number(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        // A missing or JSON-null field reads as 0: {"balance":100} gives balance 100 and margin 0.
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
