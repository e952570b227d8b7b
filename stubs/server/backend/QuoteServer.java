package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import static backend.HttpApi.d;
import static backend.HttpApi.l;
import static backend.State.m;

/** The quote and trade websocket: {"cmd","data"} text frames, see BackendServer. */
class QuoteServer extends WebSocketServer implements State.Push {
    /** What a connection holds: its login and its realtime subscriptions. */
    static class Conn {
        volatile State.Session session;
        final Set<Long> subs = ConcurrentHashMap.newKeySet();
    }

    private final State st;
    private final Gson gson = new Gson();
    final CountDownLatch started = new CountDownLatch(1);

    QuoteServer(State st, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.st = st;
        setReuseAddr(true);
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/websocket")) {
            conn.close(1008, "unknown path");
            return;
        }
        conn.setAttachment(new Conn());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    @Override
    public void onError(WebSocket conn, Exception ex) { System.out.println("[backend] websocket error: " + ex); }

    void send(WebSocket conn, String cmd, Object data) {
        try {
            conn.send(gson.toJson(m("cmd", cmd, "data", data)));
        } catch (RuntimeException e) {
            // the connection closed meanwhile
        }
    }

    @Override
    public void toAccount(State.Account a, String cmd, Object data) {
        String text = gson.toJson(m("cmd", cmd, "data", data));
        for (WebSocket conn : getConnections()) {
            Conn c = conn.getAttachment();
            if (c != null && c.session != null && c.session.account == a) {
                try { conn.send(text); } catch (RuntimeException ignored) { }
            }
        }
    }

    /** Pushes a realtime frame per moved symbol to each connection subscribed to it. */
    void pushRealtime(List<State.Sym> moved) {
        if (moved.isEmpty()) return;
        List<Object[]> frames = new ArrayList<>();
        synchronized (st) {
            for (State.Sym s : moved) frames.add(new Object[]{s.id, gson.toJson(m("cmd", "realtime", "data", State.realtime(s)))});
        }
        for (WebSocket conn : getConnections()) {
            Conn c = conn.getAttachment();
            if (c == null) continue;
            for (Object[] f : frames) {
                if (c.subs.contains(f[0])) {
                    try { conn.send((String) f[1]); } catch (RuntimeException ignored) { }
                }
            }
        }
    }

    private static List<Long> ids(JsonObject d) {
        List<Long> ids = new ArrayList<>();
        if (d.get("ids") != null && d.get("ids").isJsonArray()) for (JsonElement e : (JsonArray) d.get("ids")) ids.add(e.getAsLong());
        return ids;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Conn c = conn.getAttachment();
        if (c == null) return;
        JsonObject req, d;
        String cmd;
        try {
            req = gson.fromJson(message, JsonObject.class);
            cmd = req.get("cmd").getAsString();
            d = req.get("data") != null && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        } catch (RuntimeException e) {
            send(conn, "tradeFail", m("msg", "消息格式错误"));
            return;
        }
        State.Session s = c.session;
        State.Account a = s == null ? null : s.account;
        try {
            switch (cmd) {
                case "login": {
                    State.Session ns = st.session(HttpApi.s(d, "token"));
                    if (ns == null) {
                        send(conn, "loginRet", m("ok", false, "msg", "登录已失效，请重新登录"));
                        return;
                    }
                    c.session = ns;
                    send(conn, "loginRet", m("ok", true, "msg", "ok", "userLoginInfo", State.userLoginInfo(), "account", st.accountMap(ns.account)));
                    send(conn, "symbolListRet", symbolList());
                    send(conn, "productionInfoRet", State.production());
                    send(conn, "positionListRet", st.positions(ns.account));
                    send(conn, "orderListRet", st.orders(ns.account));
                    return;
                }
                case "symbolList": send(conn, "symbolListRet", symbolList()); return;
                case "symbolInfo": {
                    State.Sym sym = st.sym(l(d, "id"));
                    if (sym == null) send(conn, "tradeFail", m("msg", "产品不存在"));
                    else synchronized (st) { send(conn, "symbolInfoRet", gson.toJsonTree(sym)); }
                    return;
                }
                case "productionInfo": send(conn, "productionInfoRet", State.production()); return;
                case "subLastPrice": send(conn, "lastPriceRet", st.lastPrices(ids(d))); return;
                case "subRealtime": c.subs.addAll(ids(d)); return;
                case "positionList": send(conn, "positionListRet", st.positions(a)); return;
                case "orderList": send(conn, "orderListRet", st.orders(a)); return;
                case "account": send(conn, "accountUpdateRet", st.accountMap(a)); return;
                case "logout":
                    if (s != null) st.sessions.remove(s.token);
                    c.session = null;
                    send(conn, "logoutRet", m());
                    return;
                default:
            }
            if (a == null) throw new State.Fail("trade", "请先登录交易账户");
            switch (cmd) {
                case "openOrder":
                    st.openOrder(a, (int) d(d, "direction"), (int) d(d, "type"), l(d, "symbol"), d(d, "volume"), d(d, "price"),
                            d(d, "stop_loss"), d(d, "take_profit"), (int) d(d, "expireType"), l(d, "expire_time"));
                    break;
                case "modifyOrder":
                    st.modifyOrder(a, l(d, "id"), d(d, "price"), d(d, "stop_loss"), d(d, "take_profit"), (int) d(d, "expireType"), l(d, "expire_time"));
                    break;
                case "cancelOrder": st.cancelOrder(a, l(d, "id")); break;
                case "modifyPosition": st.modifyPosition(a, l(d, "id"), d(d, "stop_loss"), d(d, "take_profit")); break;
                case "close": st.close(a, l(d, "position_id"), d(d, "volume"), d(d, "price")); break;
                default: throw new State.Fail("trade", "未知命令: " + cmd);
            }
        } catch (State.Fail f) {
            send(conn, "tradeFail", m("msg", f.getMessage()));
        } catch (RuntimeException e) {
            send(conn, "tradeFail", m("msg", "请求无效: " + e));
        }
    }

    private List<Object> symbolList() {
        List<Object> list = new ArrayList<>();
        synchronized (st) {
            for (State.Sym s : st.syms) {
                JsonObject o = gson.toJsonTree(s).getAsJsonObject();
                o.remove("margin_set_list");
                o.remove("eod_time");
                o.remove("schedule");
                list.add(o);
            }
        }
        return list;
    }
}
