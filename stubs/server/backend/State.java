package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

/** Accounts, symbols, prices, trading and messages of the backend stand-in. Every method that touches it holds its lock. */
public class State {

    /** A refused request: HTTP error code ("1001"...) or, from the websocket, a tradeFail. */
    public static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** Where account events go (the websocket server). */
    public interface Push { void toAccount(Account a, String cmd, Object data); }

    static class User {
        String phone, email, pwMd5, approval;
        Account real, demo;
        List<Msg> msgs = new ArrayList<>();
    }

    static class Account {
        String no, type, imei;
        User user;
        double balance;
        int color = 1;
        List<Pos> positions = new ArrayList<>();
        List<Ord> orders = new ArrayList<>();
        List<DealRec> deals = new ArrayList<>();
        List<long[]> selfs = new ArrayList<>(); // {record id, symbol id}
    }

    static class Session { String token, type; Account account; }

    static class Pos { long id, symbol, openTime; int dir; double volume, open, sl, tp, commission; }

    static class Ord { long id, symbol, time, expire; int dir, type, expireType; double volume, price, sl, tp; }

    static class DealRec { long id, symbol, positionId, time; int type, dir, openDir; double volume, lots, price, src, profit, commission, openPrice; }

    static class Msg { long id, time; String type, title, content, status, trace; }

    /** A symbol, serialised with GroupSymbol's field names; the transient fields are the live price. */
    static class Sym {
        long id; String name, short_name, display_name, simplified, code;
        double digits, contract_size, volumes_min, volumes_max, volumes_step, stop_level, max_stop_level, margin_initial,
                margin_hedged, holiday_margin_initial, commission, pips_ratio, long_swap, short_swap, three_days_swap;
        int range_initial, group_id = 1, market_id, enable = 1, spread, spread_balance, order_timeout = 30, commission_type = 1;
        long expiry_time;
        String profit_currency = "USD", base_currency, margin_currency = "USD", market_code, market_name, market_name_en,
                country_code = "US", exchanger_code, source = "local";
        List<Map<String, Object>> margin_set_list = new ArrayList<>(), eod_time = new ArrayList<>(), schedule = new ArrayList<>();
        transient double base, mid, bid, ask, open, yest, high, low, vol;
        transient long tm;

        double point() { return Math.pow(10, -digits); }
        double r(double v) { return round(v, (int) digits); }
    }

    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final String[][] MSG_TYPES = {{"notice", "系统公告"}, {"trade", "交易提醒"}, {"activity", "活动通知"}};
    static final double MARGIN_CALL = 100, STOP_OUT = 50;

    final List<Sym> syms = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Random rnd = new Random();
    Push push;
    String baseUrl = "";
    boolean moving = true;
    int newestVersion = 0, forceStatus = 0;
    long ids = 100000;

    State() {
        // id, code, name, market, digits, contract, min, max, step, margin, stop level, range, commission/lot, spread, price, step size
        sym(1001, "EURUSD", "欧元美元", "FX", 5, 100000, 1000, 5000000, 1000, 0.01, 10, 30, 5, 12, 1.08500, 0.00004);
        sym(1002, "GBPUSD", "英镑美元", "FX", 5, 100000, 1000, 5000000, 1000, 0.01, 10, 30, 5, 15, 1.27100, 0.00005);
        sym(1003, "AUDUSD", "澳元美元", "FX", 5, 100000, 1000, 5000000, 1000, 0.01, 10, 30, 5, 14, 0.66200, 0.00005);
        sym(1004, "NZDUSD", "纽元美元", "FX", 5, 100000, 1000, 5000000, 1000, 0.01, 10, 30, 5, 18, 0.61100, 0.00005);
        sym(1005, "XAUUSD", "现货黄金", "METAL", 2, 100, 1, 5000, 1, 0.01, 50, 50, 0, 30, 2350.00, 0.00008);
        sym(1006, "XAGUSD", "现货白银", "METAL", 3, 5000, 50, 250000, 50, 0.02, 30, 50, 0, 25, 28.500, 0.0001);
        sym(1007, "USOIL", "美国原油", "ENERGY", 2, 1000, 10, 50000, 10, 0.02, 20, 30, 0, 4, 78.50, 0.0001);
        sym(1008, "US30", "道琼斯指数", "INDEX", 1, 10, 1, 1000, 1, 0.01, 20, 50, 0, 20, 39000.0, 0.00006);
        sym(1009, "NAS100", "纳斯达克指数", "INDEX", 1, 10, 1, 1000, 1, 0.01, 20, 50, 0, 15, 18200.0, 0.00008);
        sym(1010, "SPX500", "标普500指数", "INDEX", 2, 10, 1, 1000, 1, 0.01, 50, 50, 0, 50, 5250.00, 0.00006);
        sym(1011, "BTCUSD", "比特币", "CRYPTO", 2, 1, 0.01, 10, 0.01, 0.1, 500, 2000, 10, 2000, 65000.00, 0.0003);
        sym(1012, "ETHUSD", "以太坊", "CRYPTO", 2, 1, 0.1, 100, 0.1, 0.1, 100, 500, 2, 150, 3400.00, 0.0003);
        user("13800000000", "user@example.com", "123456", "80000001", 10000, "90000001", 100000, "3");
        user("13900000000", "demo@example.com", "123456", null, 0, "90000002", 100000, "0");
    }

    // ---------------------------------------------------------------- seed

    private void sym(long id, String code, String name, String market, int digits, double contract, double min, double max,
                     double step, double margin, double stopLevel, int range, double commission, int spread, double price, double vol) {
        Sym s = new Sym();
        s.id = id; s.code = code; s.short_name = code; s.name = name; s.display_name = name; s.simplified = name;
        s.digits = digits; s.contract_size = contract; s.volumes_min = min; s.volumes_max = max; s.volumes_step = step;
        s.margin_initial = margin; s.margin_hedged = margin / 2; s.holiday_margin_initial = margin * 2;
        s.stop_level = stopLevel; s.max_stop_level = stopLevel * 100; s.range_initial = range; s.commission = commission;
        s.spread = spread; s.pips_ratio = 10; s.market_code = market; s.exchanger_code = market; s.market_id = market.length();
        s.market_name = "FX".equals(market) ? "外汇" : "CRYPTO".equals(market) ? "数字货币" : "INDEX".equals(market) ? "指数" : "商品";
        s.market_name_en = market; s.base_currency = code.substring(0, 3);
        s.long_swap = -round(price * margin, 2) / 100; s.short_swap = s.long_swap; s.three_days_swap = 3;
        s.margin_set_list.add(m("volume_from", 0, "volume_to", max, "margin_initial", margin));
        s.eod_time.add(m("time", "05:00"));
        for (int d = 1; d <= 5; d++) s.schedule.add(m("week_day", d, "open_time", "06:00", "close_time", "05:00"));
        s.base = price; s.vol = vol; s.yest = price; s.mid = price;
        quote(s);
        s.open = s.bid; s.high = s.bid; s.low = s.bid;
        syms.add(s);
    }

    private void user(String phone, String email, String pw, String realNo, double realBalance, String demoNo, double demoBalance, String approval) {
        User u = new User();
        u.phone = phone; u.email = email; u.pwMd5 = md5(pw); u.approval = approval;
        if (realNo != null) u.real = account(u, realNo, "real", realBalance);
        u.demo = account(u, demoNo, "demo", demoBalance);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 25; i++) {
            Msg msg = new Msg();
            String[] t = MSG_TYPES[i % 3];
            msg.id = ++ids; msg.type = t[0]; msg.trace = "system"; msg.time = now - i * 3600000L;
            msg.status = i % 4 == 0 ? "YES" : "NO";
            msg.title = t[1] + " " + i;
            msg.content = t[1] + "：第" + i + "条消息，账户 " + (realNo != null ? realNo : demoNo) + "。";
            u.msgs.add(msg);
        }
        users.add(u);
    }

    private Account account(User u, String no, String type, double balance) {
        Account a = new Account();
        a.user = u; a.no = no; a.type = type; a.balance = balance;
        for (long id : new long[]{1001, 1005, 1008, 1011}) a.selfs.add(new long[]{++ids, id});
        accounts.add(a);
        return a;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static double round(double v, int d) {
        double f = Math.pow(10, d);
        return Math.round(v * f) / f;
    }

    static String md5(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** raw true: pw is the password itself; false: its MD5 hex; null: either. */
    static boolean pwMatches(User u, String pw, Boolean raw) {
        if (pw == null) return false;
        if (raw == null) return u.pwMd5.equals(md5(pw)) || u.pwMd5.equals(pw);
        return u.pwMd5.equals(raw ? md5(pw) : pw);
    }

    synchronized Sym sym(long id) {
        for (Sym s : syms) if (s.id == id) return s;
        return null;
    }

    synchronized User userBy(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : users) {
            if (key.equals(u.phone) || key.equalsIgnoreCase(u.email)) return u;
            if ((u.real != null && key.equals(u.real.no)) || key.equals(u.demo.no)) return u;
        }
        return null;
    }

    Session session(String token) { return token == null ? null : sessions.get(token); }

    Session newSession(Account a) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.account = a;
        s.type = a == null ? "visitor" : a.type;
        sessions.put(s.token, s);
        return s;
    }

    // ---------------------------------------------------------------- accounts

    synchronized Session login(String accountNo, String pw, String type, Boolean raw) {
        if (accountNo == null || accountNo.isEmpty()) return newSession(null);
        User u = userBy(accountNo);
        if (u == null || !pwMatches(u, pw, raw)) throw new Fail("1001", "账户或密码错误");
        Account a;
        if (u.real != null && accountNo.equals(u.real.no)) a = u.real;
        else if (accountNo.equals(u.demo.no)) a = u.demo;
        else if ("demo".equalsIgnoreCase(type)) a = u.demo;
        else if ("real".equalsIgnoreCase(type)) a = u.real;
        else a = u.real != null ? u.real : u.demo;
        if (a == null) throw new Fail("1001", "账户或密码错误");
        return newSession(a);
    }

    synchronized Map<String, Object> accountProperties(Session s) {
        User u = s.account == null ? null : s.account.user;
        Map<String, Object> company = m("accountNo", u == null || u.real == null ? "" : u.real.no,
                "accountDemoNo", u == null ? "" : u.demo.no, "currency", "USD");
        Map<String, Object> base = m("onlineService", baseUrl + "/page/onlineService",
                "openRealAccount", baseUrl + "/page/openRealAccount", "openDemoAccount", baseUrl + "/page/openDemoAccount",
                "allowEmail", true, "allowPhone", true);
        List<Object> mine = new ArrayList<>();
        Object[][] rows = {
                {"个人资料", "/pay/user/userSelfInfo", "N,A"}, {"资金明细", "/mine/fundingDetails", "N,A"},
                {"消息中心", "/msg", "N,A,D"}, {"涨跌颜色", "/SettingTradeColor", "N,A,D"},
                {"修改密码", "/mine/resetpwd", "N,A,D"}, {"在线客服", baseUrl + "/page/onlineService", "N,A,D"},
                {"设置", "/mine/setting", "N,A,D"}};
        for (int i = 0; i < rows.length; i++) {
            String status = (String) rows[i][2];
            boolean show = "real".equals(s.type) ? status.contains("N") || status.contains("A") : status.contains("D");
            if (show) mine.add(m("url", rows[i][1], "img", "", "title", rows[i][0], "content", "", "accountStatus", status));
        }
        List<Object> pages = new ArrayList<>();
        pages.add(m("code", "MineIndex", "uiModules", Collections.singletonList(m("img", "", "locating", "middle", "moduless", "Menu", "uiComponent", mine))));
        pages.add(m("code", "ProductDetail", "uiModules", Collections.singletonList(m("img", baseUrl + "/h5/watch/record",
                "locating", "middle", "moduless", "Image", "uiComponent", new ArrayList<>()))));
        pages.add(m("code", "SelfSymbolIndex", "uiModules", Collections.singletonList(m("img", "", "locating", "bottom", "moduless", "UEditor",
                "uiComponent", Arrays.asList(
                        m("url", "", "img", "", "title", "行情来源", "content", "行情来源：本地模拟行情（真实账户）", "accountStatus", "N,A"),
                        m("url", "", "img", "", "title", "行情来源", "content", "行情来源：本地模拟行情（模拟账户）", "accountStatus", "D"))))));
        return m("authorization", s.token, "accountType", s.type, "toKenCompanyInfoVo", company,
                "transBaseConfigVo", base, "uiPageList", pages);
    }

    synchronized boolean phoneExists(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return true;
        return false;
    }

    synchronized boolean emailExists(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return true;
        return false;
    }

    /** The SMS / e-mail stand-in: the code is kept per phone or e-mail and printed to the log. */
    String sendCode(String to, String type) {
        if (to == null || to.isEmpty()) throw new Fail("1005", "请输入手机号或邮箱");
        String code = String.format("%06d", rnd.nextInt(1000000));
        CODES.put(to, code);
        System.out.println("[backend] verify code for " + to + " (" + type + "): " + code);
        return code;
    }

    static void checkCode(String to, String code) {
        if (to == null || code == null || !code.equals(CODES.get(to))) throw new Fail("1002", "验证码错误");
    }

    synchronized User checkReset(String id, String code) {
        User u = userBy(id);
        if (u == null) throw new Fail("1004", "账户不存在");
        checkCode(id, code);
        return u;
    }

    synchronized void resetPassword(String id, String code, String pw) {
        User u = checkReset(id, code);
        if (pw == null || pw.isEmpty()) throw new Fail("1005", "新密码不能为空");
        u.pwMd5 = md5(pw);
        CODES.remove(id);
    }

    synchronized Map<String, Object> codeLogin(String to, String code) {
        User u = checkReset(to, code);
        CODES.remove(to);
        Session s = newSession(u.real != null ? u.real : u.demo);
        return m("authorization", s.token, "accountNo", s.account.no, "mobilePhone", u.phone);
    }

    synchronized void updatePassword(Account a, String old, String p1, String p2) {
        if (!pwMatches(a.user, old, null)) throw new Fail("1003", "原密码错误");
        if (p1 == null || p1.isEmpty() || !p1.equals(p2)) throw new Fail("1005", "新密码无效");
        a.user.pwMd5 = md5(p1);
    }

    // ---------------------------------------------------------------- watch-list, search, messages

    synchronized List<Object> selfList(Account a) {
        List<Object> list = new ArrayList<>();
        for (long[] r : a.selfs) list.add(m("id", String.valueOf(r[0]), "symbolId", String.valueOf(r[1])));
        return list;
    }

    synchronized Object selfAdd(Account a, String symbolId) {
        long id;
        try { id = Long.parseLong(symbolId); } catch (Exception e) { throw new Fail("1005", "产品编号无效"); }
        if (sym(id) == null) throw new Fail("1004", "产品不存在");
        for (long[] r : a.selfs) if (r[1] == id) return m("id", String.valueOf(r[0]), "symbolId", symbolId);
        long[] r = {++ids, id};
        a.selfs.add(r);
        return m("id", String.valueOf(r[0]), "symbolId", symbolId);
    }

    synchronized void selfDelete(Account a, List<String> recordIds) {
        if (!a.selfs.removeIf(r -> recordIds.contains(String.valueOf(r[0])))) throw new Fail("1004", "自选不存在");
    }

    synchronized List<Object> search(String text, int size) {
        List<Object> list = new ArrayList<>();
        String t = text == null ? "" : text.trim().toLowerCase();
        for (Sym s : syms) {
            if (list.size() >= (size > 0 ? size : 40)) break;
            if (s.code.toLowerCase().contains(t) || s.name.contains(t) || s.short_name.toLowerCase().contains(t))
                list.add(m("id", s.id, "name", s.name, "code", s.code, "short_name", s.short_name));
        }
        return list;
    }

    static boolean msgMatch(Msg msg, String types, String trace, String status) {
        if (types != null && !types.isEmpty() && !Arrays.asList(types.split(",")).contains(msg.type)) return false;
        if (trace != null && !trace.isEmpty() && !trace.equals(msg.trace)) return false;
        return status == null || status.isEmpty() || status.equalsIgnoreCase(msg.status);
    }

    static Map<String, Object> msgMap(Msg msg) {
        return m("id", msg.id, "title", msg.title, "content", msg.content, "status", msg.status, "type", msg.type,
                "trace", msg.trace, "create_time", msg.time);
    }

    synchronized Map<String, Object> msgTotal(User u, String types, String trace, String status) {
        Map<String, Integer> byType = new LinkedHashMap<>();
        int total = 0;
        for (Msg msg : u.msgs) {
            if (!msgMatch(msg, types, trace, status)) continue;
            total++;
            byType.put(msg.type, byType.containsKey(msg.type) ? byType.get(msg.type) + 1 : 1);
        }
        return m("total", total, "type_total_map", byType);
    }

    synchronized Map<String, Object> msgPage(User u, int no, int size, String types, String trace, String status) {
        List<Msg> all = new ArrayList<>();
        for (Msg msg : u.msgs) if (msgMatch(msg, types, trace, status)) all.add(msg);
        Collections.sort(all, (x, y) -> Long.compare(y.time, x.time));
        if (size <= 0) size = 20;
        if (no <= 0) no = 1;
        List<Object> data = new ArrayList<>();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) data.add(msgMap(all.get(i)));
        return m("page_no", no, "page_size", size, "page_total", (all.size() + size - 1) / size, "total", all.size(), "data", data);
    }

    /** ids "" = every message of the trace/types given; returns the messages touched. */
    synchronized List<Msg> msgPick(User u, String ids, String trace, String types) {
        List<Msg> list = new ArrayList<>();
        List<String> idList = ids == null || ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        for (Msg msg : u.msgs) {
            if (idList != null ? idList.contains(String.valueOf(msg.id)) : msgMatch(msg, types, trace, null)) list.add(msg);
        }
        return list;
    }

    synchronized List<Object> msgGet(User u, String trace, String offset) {
        List<Object> list = new ArrayList<>();
        List<Msg> pick = msgPick(u, "", trace, null);
        for (int i = offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset); i < pick.size(); i++) list.add(msgMap(pick.get(i)));
        return list;
    }

    static List<Object> msgTypes() {
        List<Object> list = new ArrayList<>();
        for (String[] t : MSG_TYPES) list.add(m("code", t[0], "name", t[1]));
        return list;
    }

    // ---------------------------------------------------------------- prices

    private void quote(Sym s) {
        double half = s.spread * s.point() / 2;
        s.bid = s.r(s.mid - half);
        s.ask = s.r(s.bid + s.spread * s.point());
        s.tm = now();
    }

    /** One step of the bounded random walk (±5 % around the base price); returns the symbols whose price moved. */
    synchronized List<Sym> tick() {
        List<Sym> moved = new ArrayList<>();
        if (moving) {
            for (Sym s : syms) {
                if (rnd.nextDouble() > 0.8) continue;
                double oldBid = s.bid, oldAsk = s.ask;
                s.mid *= 1 + rnd.nextGaussian() * s.vol;
                double hi = s.base * 1.05, lo = s.base * 0.95;
                if (s.mid > hi) s.mid = 2 * hi - s.mid;
                if (s.mid < lo) s.mid = 2 * lo - s.mid;
                quote(s);
                if (s.bid != oldBid || s.ask != oldAsk) { moved.add(s); s.high = Math.max(s.high, s.bid); s.low = Math.min(s.low, s.bid); }
            }
        }
        check();
        return moved;
    }

    /** Sets a symbol's bid (the ask follows at the spread) and runs the order checks at once. */
    synchronized Sym setPrice(long id, double bid) {
        Sym s = sym(id);
        s.mid = bid + s.spread * s.point() / 2;
        quote(s);
        s.high = Math.max(s.high, s.bid);
        s.low = Math.min(s.low, s.bid);
        check();
        return s;
    }

    static Map<String, Object> lastPrice(Sym s) {
        return m("code_id", s.id, "buy_price", s.ask, "sell_price", s.bid, "cur_price", s.bid, "open_price", s.open,
                "yesterday_price", s.yest, "high_price", s.high, "low_price", s.low, "tm", s.tm);
    }

    static Map<String, Object> realtime(Sym s) { return m("sym", s.id, "a1", s.ask, "b1", s.bid, "cur", s.bid, "tm", s.tm); }

    synchronized List<Object> lastPrices(List<Long> ids) {
        List<Object> list = new ArrayList<>();
        for (Sym s : syms) if (ids.isEmpty() || ids.contains(s.id)) list.add(lastPrice(s));
        return list;
    }

    static Map<String, Object> cat(String title, int sort, Object ids, Object... tags) {
        return m("title", title, "sort", sort, "display", true, "tagDiplay", tags.length == 0 ? "3" : "1", "code_ids", ids, "tagsList", Arrays.asList(tags));
    }

    static Map<String, Object> production() {
        return m("product_category", Arrays.asList(
                cat("外汇", 1, Arrays.asList(1001, 1002, 1003, 1004), m("title", "直盘货币", "sort", 1, "code_ids", Arrays.asList(1001, 1002)),
                        m("title", "商品货币", "sort", 2, "code_ids", Arrays.asList(1003, 1004))),
                cat("商品", 2, Arrays.asList(1005, 1006, 1007), m("title", "贵金属", "sort", 1, "code_ids", Arrays.asList(1005, 1006)),
                        m("title", "能源", "sort", 2, "code_ids", Arrays.asList(1007))),
                cat("指数", 3, Arrays.asList(1008, 1009, 1010)), cat("数字货币", 4, Arrays.asList(1011, 1012))));
    }

    // ---------------------------------------------------------------- trading

    double closePrice(Sym s, int dir) { return dir == 1 ? s.bid : s.ask; }

    double profit(Pos p) {
        Sym s = sym(p.symbol);
        double c = closePrice(s, p.dir);
        return round((p.dir == 1 ? c - p.open : p.open - c) * p.volume, 2);
    }

    double pl(Account a) {
        double pl = 0;
        for (Pos p : a.positions) pl += profit(p);
        return pl;
    }

    double margin(Account a) {
        double mg = 0;
        for (Pos p : a.positions) mg += p.volume * p.open * sym(p.symbol).margin_initial;
        return mg;
    }

    synchronized Map<String, Object> accountMap(Account a) {
        if (a == null) return m("balance", 0, "equity", 0, "margin", 0, "free", 0, "profit", 0, "margin_level", 0);
        double pl = pl(a), mg = margin(a), eq = a.balance + pl;
        return m("balance", round(a.balance, 2), "equity", round(eq, 2), "margin", round(mg, 2), "free", round(eq - mg, 2),
                "profit", round(pl, 2), "margin_level", mg > 0 ? round(eq / mg, 4) : 0);
    }

    static Map<String, Object> userLoginInfo() { return m("margin_call_level", MARGIN_CALL, "margin_stop_out", STOP_OUT); }

    Map<String, Object> posMap(Pos p) {
        return m("id", p.id, "symbol", p.symbol, "direction", p.dir, "volume", p.volume, "open_price", p.open, "open_time", p.openTime,
                "stop_loss", p.sl, "take_profit", p.tp, "profit", profit(p), "swap", 0, "commission", round(p.commission, 2));
    }

    static Map<String, Object> ordMap(Ord o) {
        return m("id", o.id, "symbol", o.symbol, "direction", o.dir, "type", o.type, "request_volume", o.volume, "request_price", o.price,
                "take_profit", o.tp, "stop_loss", o.sl, "request_time", o.time, "expireType", o.expireType, "expire_time", o.expire);
    }

    static Map<String, Object> dealAdd(DealRec d) {
        return m("id", d.id, "symbol", d.symbol, "type", d.type, "direction", d.dir, "execute_price", d.price, "src_price", d.src,
                "execute_volume", d.volume, "profit", d.profit, "swap", 0, "commission", round(d.commission, 2), "position_id", d.positionId);
    }

    synchronized List<Object> positions(Account a) {
        List<Object> list = new ArrayList<>();
        if (a != null) for (Pos p : a.positions) list.add(posMap(p));
        return list;
    }

    synchronized List<Object> orders(Account a) {
        List<Object> list = new ArrayList<>();
        if (a != null) for (Ord o : a.orders) list.add(ordMap(o));
        return list;
    }

    private void send(Account a, String cmd, Object data) { if (push != null) push.toAccount(a, cmd, data); }

    private Sym tradeSym(long id) {
        Sym s = sym(id);
        if (s == null) throw new Fail("trade", "产品不存在");
        return s;
    }

    private static void checkVolume(Sym s, double v) {
        double steps = (v - s.volumes_min) / s.volumes_step;
        if (v < s.volumes_min - 1e-9 || v > s.volumes_max + 1e-9 || Math.abs(steps - Math.round(steps)) > 1e-6)
            throw new Fail("trade", "交易数量无效");
    }

    private static void checkStops(Sym s, int dir, double ref, double sl, double tp) {
        double dist = s.stop_level * s.point();
        if (sl < 0 || tp < 0) throw new Fail("trade", "止损止盈价格无效");
        if (sl > 0 && (dir == 1 ? sl > ref - dist : sl < ref + dist)) throw new Fail("trade", "止损价格无效");
        if (tp > 0 && (dir == 1 ? tp < ref + dist : tp > ref - dist)) throw new Fail("trade", "止盈价格无效");
    }

    private static void checkPending(Sym s, int dir, int type, double price) {
        double dist = s.stop_level * s.point();
        boolean ok = dir == 1 ? (type == 2 ? price <= s.ask - dist : price >= s.ask + dist)
                : (type == 2 ? price >= s.bid + dist : price <= s.bid - dist);
        if (price <= 0 || !ok) throw new Fail("trade", "挂单价格无效");
    }

    private static long expiry(int type, long given) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 23); c.set(Calendar.MINUTE, 59); c.set(Calendar.SECOND, 59);
        switch (type) {
            case 1: return c.getTimeInMillis() / 1000;
            case 2: c.add(Calendar.DAY_OF_MONTH, 7); return c.getTimeInMillis() / 1000;
            case 3:
                long t = given > 100000000000L ? given / 1000 : given;
                if (t <= now()) throw new Fail("trade", "过期时间无效");
                return t;
            case 4: return 0;
            default: throw new Fail("trade", "过期类型无效");
        }
    }

    private void checkMargin(Account a, Sym s, double volume, double price) {
        if (a.balance + pl(a) - margin(a) < volume * price * s.margin_initial) throw new Fail("trade", "可用保证金不足");
    }

    synchronized void openOrder(Account a, int dir, int type, long symbol, double volume, double price, double sl, double tp,
                                int expireType, long expireTime) {
        Sym s = tradeSym(symbol);
        if (dir != 1 && dir != 2) throw new Fail("trade", "买卖方向无效");
        if (type != 1 && type != 2 && type != 4) throw new Fail("trade", "订单类型无效");
        checkVolume(s, volume);
        Ord o = new Ord();
        o.id = ++ids; o.symbol = symbol; o.dir = dir; o.type = type; o.volume = volume; o.sl = sl; o.tp = tp; o.time = now();
        if (type == 1) {
            double market = dir == 1 ? s.ask : s.bid;
            checkStops(s, dir, closePrice(s, dir), sl, tp);
            checkMargin(a, s, volume, market);
            o.price = price > 0 ? price : market;
            o.expireType = 4;
            send(a, "orderAddRet", orderAdd(o, s));
            fill(a, o, s);
        } else {
            checkPending(s, dir, type, price);
            checkStops(s, dir, price, sl, tp);
            checkMargin(a, s, volume, price);
            o.price = price; o.expireType = expireType; o.expire = expiry(expireType, expireTime);
            a.orders.add(o);
            send(a, "orderAddRet", orderAdd(o, s));
            send(a, "orderListRet", orders(a));
        }
    }

    private static Map<String, Object> orderAdd(Ord o, Sym s) {
        return m("id", o.id, "symbol", o.symbol, "type", o.type, "direction", o.dir, "request_price", o.price, "request_volume", o.volume,
                "takeProfit", o.tp, "stopLoss", o.sl, "expireType", o.expireType, "expire_time", o.expire,
                "commission", round(-s.commission * o.volume / s.contract_size, 2));
    }

    /** Opens a position from an order at the market price, charging the commission. */
    private void fill(Account a, Ord o, Sym s) {
        Pos p = new Pos();
        p.id = ++ids; p.symbol = o.symbol; p.dir = o.dir; p.volume = o.volume; p.open = o.dir == 1 ? s.ask : s.bid;
        p.openTime = now(); p.sl = o.sl; p.tp = o.tp; p.commission = -s.commission * o.volume / s.contract_size;
        a.balance += p.commission;
        a.positions.add(p);
        DealRec d = deal(a, s, p, o.type, o.dir, p.volume, p.open, o.price);
        d.commission = p.commission;
        send(a, "dealAddRet", dealAdd(d));
        send(a, "positionListRet", positions(a));
        if (o.type != 1) send(a, "orderListRet", orders(a));
        send(a, "accountUpdateRet", accountMap(a));
    }

    private DealRec deal(Account a, Sym s, Pos p, int type, int dir, double volume, double price, double src) {
        DealRec d = new DealRec();
        d.id = ++ids; d.symbol = s.id; d.positionId = p.id; d.time = System.currentTimeMillis(); d.type = type; d.dir = dir;
        d.openDir = p.dir; d.volume = volume; d.lots = volume / s.contract_size; d.price = price; d.src = src > 0 ? src : price;
        d.openPrice = p.open;
        a.deals.add(d);
        return d;
    }

    /** Closes volume of a position at the market price; a volume below the position's is a partial close. */
    synchronized void close(Account a, long positionId, double volume, double src) {
        Pos p = pos(a, positionId);
        if (volume <= 0 || volume > p.volume + 1e-9) throw new Fail("trade", "平仓数量无效");
        closePos(a, p, Math.min(volume, p.volume), src);
    }

    private void closePos(Account a, Pos p, double volume, double src) {
        Sym s = sym(p.symbol);
        double price = closePrice(s, p.dir);
        double profit = round((p.dir == 1 ? price - p.open : p.open - price) * volume, 2);
        double share = p.commission * volume / p.volume;
        p.commission -= share;
        p.volume = round(p.volume - volume, 8);
        if (p.volume <= 1e-9) a.positions.remove(p);
        a.balance += profit;
        DealRec d = deal(a, s, p, 8, p.dir == 1 ? 2 : 1, volume, price, p.open);
        d.profit = profit;
        d.commission = share;
        send(a, "dealAddRet", dealAdd(d));
        send(a, "positionListRet", positions(a));
        send(a, "accountUpdateRet", accountMap(a));
    }

    private Pos pos(Account a, long id) {
        for (Pos p : a.positions) if (p.id == id) return p;
        throw new Fail("trade", "持仓不存在");
    }

    private Ord order(Account a, long id) {
        for (Ord o : a.orders) if (o.id == id) return o;
        throw new Fail("trade", "订单不存在");
    }

    synchronized void cancelOrder(Account a, long id) {
        a.orders.remove(order(a, id));
        send(a, "orderCancelRet", m("id", id));
        send(a, "orderListRet", orders(a));
    }

    synchronized void modifyOrder(Account a, long id, double price, double sl, double tp, int expireType, long expireTime) {
        Ord o = order(a, id);
        Sym s = sym(o.symbol);
        double pr = price > 0 ? price : o.price;
        checkPending(s, o.dir, o.type, pr);
        checkStops(s, o.dir, pr, sl, tp);
        int et = expireType > 0 ? expireType : o.expireType;
        long exp = et == 3 && expireTime <= 0 ? o.expire : expiry(et, expireTime);
        o.price = pr; o.sl = sl; o.tp = tp; o.expireType = et; o.expire = exp;
        send(a, "orderUpdateRet", ordMap(o));
        send(a, "orderListRet", orders(a));
    }

    synchronized void modifyPosition(Account a, long id, double sl, double tp) {
        Pos p = pos(a, id);
        Sym s = sym(p.symbol);
        checkStops(s, p.dir, closePrice(s, p.dir), sl, tp);
        p.sl = sl; p.tp = tp;
        send(a, "positionUpdateRet", posMap(p));
        send(a, "positionListRet", positions(a));
    }

    /** Pending fills, expiry, SL/TP and stop-out on every price change; pushes the account of each account with positions. */
    private void check() {
        long now = now();
        for (Account a : accounts) {
            for (Ord o : new ArrayList<>(a.orders)) {
                Sym s = sym(o.symbol);
                if (o.expire > 0 && now >= o.expire) {
                    a.orders.remove(o);
                    send(a, "orderCancelRet", m("id", o.id));
                    send(a, "orderListRet", orders(a));
                    continue;
                }
                boolean hit = o.dir == 1 ? (o.type == 2 ? s.ask <= o.price : s.ask >= o.price)
                        : (o.type == 2 ? s.bid >= o.price : s.bid <= o.price);
                if (hit) {
                    a.orders.remove(o);
                    fill(a, o, s);
                }
            }
            for (Pos p : new ArrayList<>(a.positions)) {
                double c = closePrice(sym(p.symbol), p.dir);
                boolean sl = p.sl > 0 && (p.dir == 1 ? c <= p.sl : c >= p.sl);
                boolean tp = p.tp > 0 && (p.dir == 1 ? c >= p.tp : c <= p.tp);
                if (sl || tp) closePos(a, p, p.volume, sl ? p.sl : p.tp);
            }
            while (!a.positions.isEmpty()) {
                double pl = pl(a), mg = margin(a);
                Pos worst = null;
                for (Pos p : a.positions) if (worst == null || profit(p) < profit(worst)) worst = p;
                if (mg <= 0 || (a.balance + pl) / mg * 100 > STOP_OUT) break;
                closePos(a, worst, worst.volume, 0);
            }
            if (!a.positions.isEmpty()) send(a, "accountUpdateRet", accountMap(a));
        }
    }

    // ---------------------------------------------------------------- history

    /** Close deals in [begin, end] (ms), or the one deal with dealId when dealId > 0; newest first. */
    synchronized List<Object> deals(Account a, long dealId, long begin, long end) {
        List<Object> list = new ArrayList<>();
        for (int i = a.deals.size() - 1; i >= 0; i--) {
            DealRec d = a.deals.get(i);
            if (dealId > 0 ? d.id != dealId : d.type != 8 || d.time < begin || d.time > end) continue;
            list.add(m("dealId", String.valueOf(d.id), "symbolName", String.valueOf(d.symbol), "openDirection", d.openDir == 1 ? "BUY" : "SELL",
                    "tradeVolume", round(d.lots, 4), "profit", d.profit, "commission", round(d.commission, 2), "swap", 0,
                    "tradeTime", d.time, "openPrice", d.openPrice, "tradePrice", d.price, "positionId", String.valueOf(d.positionId)));
        }
        return list;
    }
}
