/*
 * Stand-in for the broker's backend: its HTTP API (every path DMHttpService posts to, at DMConfig.HTTP_URL), its quote and trade
 * websocket (DMConfig.WS_URL), the update check (DMConfig.CHECK_UPDATE_URL) and a file to download, all in memory: accounts,
 * passwords, tokens, symbols whose prices walk at random within +-5 % (every 500 ms), orders, positions, deals, watch-lists, messages.
 * The SMS / e-mail sender is a stand-in: the code is logged and kept (lastCode). Tests: start(0, 0); alone: main [httpPort [wsPort]].
 *
 * PROTOCOL (shared with the SDK layer's HttpUtils and QuoteClient)
 * HTTP: POST httpUrl() + path, JSON body (Gson of the request object, {} for null), header "Authorization: <token>" once logged in
 * (postAgent alike). Reply 200 {"code":"0","msg":"ok","data":T}; a failure {"code":C,"msg":text,"data":null}, the app shows
 * errCodeMap.get(C) or msg. C: "401" no/unknown token, or a visitor where an account is needed; "2" the same on /account/message/*
 * (except type); "1001" wrong account or password; "1002" wrong verify code; "1003" wrong old password; "1004" not found (also an
 * unknown path); "1005" bad request. Network error / non-200: onFailure("-1", text). Paths (fields of the request's data):
 * /account/appProperties/getAccountProperties: empty data = new visitor (with an account session's token: that session's
 *   properties, the verify-code login); else accountNo (account no., phone or e-mail), passWord
 *   (raw if rawPassword true, 32-char lower-case MD5 hex if false), accountType real|demo -> AccountProperties {authorization,
 *   accountType, toKenCompanyInfoVo {accountNo (real, "" if none), accountDemoNo, currency USD}, transBaseConfigVo {onlineService,
 *   openRealAccount, openDemoAccount (page URLs), allowEmail, allowPhone}, uiPageList [{code, uiModules [{img, locating, moduless,
 *   uiComponent [{url, img, title, content, accountStatus}]}]}]}: "MineIndex" (rows of the account type), "ProductDetail" (img
 *   .../h5/watch/record), "SelfSymbolIndex" (bottom UEditor, content for N,A and for D).
 * /account/api/tradeInfo {gmt, beginTime, endTime "yyyy-MM-dd HH:mm:ss"} -> close deals in range | {dealId > 0} -> that deal:
 *   [{dealId, symbolName (symbol id), openDirection BUY|SELL, tradeVolume (lots), profit, commission, swap, tradeTime ms, openPrice,
 *   tradePrice, positionId}] newest first.
 * /account/selfSymbol/list -> [{id (record), symbolId}] strings; addSelfSymbol {symbolId} -> that; deleteSelfSymbol data [ids] -> true.
 * /pay/user/userSelfInfo/v2, /pay/fundDepositOnline/v2, /pay/fundDrawings/v2 -> {url} of a page here.
 * /account/open/checkRealMobileIsExit {mobilePhone}, checkEmail {email} -> registered?; sendVerifyRealCode {mobilePhone | email
 *   (sendType EMAIL), type} -> "ok"; checkResetPwd {mobilePhone (phone, e-mail or account no.), checkCode} -> true; resetPwd (+
 *   newPassword) -> true; checkLoginVerifyCode {mobilePhone | email, checkCode} -> {authorization, accountNo, mobilePhone}.
 * /account/api/updatePassword {password (old), password1, password2} -> true.
 * /account/appProperties/saveOrUpdateUserConfiInfo {type 1|2}, getUserConfiInfo -> {type} (per account, default 1).
 * /account/message/type -> [{code, name}]; total {types "a,b", trace, status} -> {total, type_total_map}; page {page_no from 1,
 *   page_size, types, trace, status} -> {page_no, page_total, data [{id, title, content, status YES|NO, type, trace, create_time
 *   ms}]}; sign {ids "1,2" | "" = all of trace/types} -> true; get {trace, offset} -> [messages]; del {ids, trace} -> [types].
 * /account/front/productSearch {code, pageSize} -> [{id, name, code, short_name}]; userStatus -> {infoApprovalStatus "0".."3"};
 *   /account/open/mobile/imei {imei} -> true; /account/third/agent/user/find -> {}.
 * Update check: form POST checkUpdateUrl() (appNo, chlNo, systemType, transId, versionNo) -> {code:0, data {forceStatus -1 none |
 *   0 | 1 forced, upAddress .../download/app.apk, versionDes}}. GET: /download/app.apk, any other path an HTML page.
 *
 * WEBSOCKET wsUrl(): text frames {"cmd":name,"data":object|array} both ways. Client -> server (replies):
 * login {token} -> loginRet {ok, msg, userLoginInfo {margin_call_level, margin_stop_out} (percent), account}, then symbolListRet,
 *   productionInfoRet, positionListRet, orderListRet (visitor: empty, zeros). account = {balance, equity, margin, free, profit,
 *   margin_level (equity/margin)}.
 * symbolList -> symbolListRet [GroupSymbol without its lists]; symbolInfo {id} -> symbolInfoRet GroupSymbol (all fields).
 * productionInfo -> productionInfoRet {product_category [{title, sort, display, tagDiplay ("3" flat), code_ids, tagsList [{title,
 *   sort, code_ids}]}]}.
 * subLastPrice {ids} (none = all) -> lastPriceRet [{code_id, buy_price (ask), sell_price (bid), cur_price, open_price,
 *   yesterday_price, high_price, low_price, tm s}]; subRealtime {ids} ADDS ids, then realtime {sym, a1 ask, b1 bid, cur, tm}, one
 *   frame per subscribed symbol that moved.
 * positionList -> positionListRet [{id, symbol, direction 1 buy 2 sell, volume, open_price, open_time s, stop_loss, take_profit,
 *   profit, swap, commission}]; orderList -> orderListRet [{id, symbol, direction, type 2 limit 4 stop, request_volume,
 *   request_price, take_profit, stop_loss, request_time s, expireType 1 day 2 week 3 time 4 GTC, expire_time s}].
 * openOrder {symbol, direction, type 1 market|2|4, volume, price, stop_loss, take_profit, expireType, expire_time} -> orderAddRet
 *   {id, symbol, type, direction, request_price, request_volume, takeProfit, stopLoss, expireType, expire_time, commission}, then
 *   market: dealAddRet (type 1), positionListRet, accountUpdateRet; pending: orderListRet.
 * modifyOrder {id, price, stop_loss, take_profit, expireType, expire_time} -> orderUpdateRet Order, orderListRet.
 * cancelOrder {id} -> orderCancelRet {id}, orderListRet. modifyPosition {id, stop_loss, take_profit} -> positionUpdateRet, positionListRet.
 * close {position_id, volume, price, ...} -> dealAddRet {id, symbol, type 8, direction (closing: 2 closes a buy), execute_price,
 *   src_price (the position's open price), execute_volume, profit, swap, commission, position_id} (partial if volume < position's),
 *   positionListRet, accountUpdateRet.
 * account -> accountUpdateRet; logout -> logoutRet {} (ends the session). A refused trade (or no account logged in) -> tradeFail {msg}.
 * Pushes: realtime; accountUpdateRet each tick while positions are open; pending fill (limit buy ask <= price, limit sell bid >=
 *   price, stop buy ask >= price, stop sell bid <= price), SL/TP hit or stop-out (level <= 50 %): dealAddRet, positionListRet
 *   (orderListRet), accountUpdateRet; expiry: orderCancelRet, orderListRet.
 * Rules: volumes in contract units (lots x contract_size), volumes_min..max by volumes_step; fills at market (buy ask, sell bid);
 * profit = (close - open) x volume for a buy, reverse for a sell (all quote in USD); margin = volume x open x margin_initial;
 * commission = -symbol.commission per lot, charged at open; SL/TP and pending prices at least stop_level points from the price.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackendServer {
    private final State state = new State();
    private HttpServer http;
    private QuoteServer ws;
    private ScheduledExecutorService timer;

    /** Starts the HTTP API and the websocket on 127.0.0.1 (0 = a free port). */
    public static BackendServer start(int httpPort, int wsPort) throws Exception {
        BackendServer b = new BackendServer();
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        b.http.createContext("/", new HttpApi(b.state));
        b.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        b.http.start();
        b.state.baseUrl = b.httpUrl();
        b.ws = new QuoteServer(b.state, wsPort);
        b.state.push = b.ws;
        b.ws.start();
        if (!b.ws.started.await(10, TimeUnit.SECONDS)) {
            b.http.stop(0);
            throw new IllegalStateException("websocket did not start on port " + wsPort);
        }
        b.timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-market");
            t.setDaemon(true);
            return t;
        });
        b.timer.scheduleAtFixedRate(() -> {
            try {
                b.ws.pushRealtime(b.state.tick());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
        return b;
    }

    public String httpUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public String wsUrl() { return "ws://127.0.0.1:" + ws.getPort() + "/websocket"; }

    public String checkUpdateUrl() { return httpUrl() + "/app/checkUpdate"; }

    public void stop() throws InterruptedException {
        timer.shutdownNow();
        ws.stop(1000);
        http.stop(0);
    }

    /** The last verify code "sent" to a phone or e-mail, or null. */
    public static String lastCode(String phoneOrEmail) { return State.CODES.get(phoneOrEmail); }

    /** The version the update check offers; forceStatus 1 = forced, 0 = optional. Default: nothing newer. */
    public void setNewestVersion(int versionNo, int forceStatus) {
        synchronized (state) {
            state.newestVersion = versionNo;
            state.forceStatus = forceStatus;
        }
    }

    /** Stops or resumes the random walk (prices stay put while stopped). */
    public void setMoving(boolean moving) {
        synchronized (state) { state.moving = moving; }
    }

    /** Sets a symbol's bid (ask = bid + spread), pushes it and fills / closes whatever it triggers. */
    public void setPrice(long symbolId, double bid) {
        ws.pushRealtime(java.util.Collections.singletonList(state.setPrice(symbolId, bid)));
    }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int wp = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
        BackendServer b = start(hp, wp);
        System.out.println("HTTP:         " + b.httpUrl());
        System.out.println("WebSocket:    " + b.wsUrl());
        System.out.println("Update check: " + b.checkUpdateUrl());
        System.out.println("Users: 13800000000 / user@example.com (real 80000001, demo 90000001), 13900000000 / demo@example.com "
                + "(demo 90000002), password 123456");
        Thread.currentThread().join();
    }
}
