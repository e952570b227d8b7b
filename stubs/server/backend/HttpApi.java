package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.State.m;

/** The broker's HTTP API: the JSON POST paths of DMHttpService, the update check and the GET pages and files. */
class HttpApi implements HttpHandler {
    private final State st;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    HttpApi(State st) { this.st = st; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if ("/app/checkUpdate".equals(path)) {
                reply(ex, 200, "application/json; charset=utf-8", gson.toJson(checkUpdate(form(read(ex)))).getBytes("UTF-8"));
            } else {
                String body = read(ex);
                Object data;
                String code = "0", msg = "ok";
                try {
                    JsonElement e = body.trim().isEmpty() ? null : gson.fromJson(body, JsonElement.class);
                    JsonObject req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    data = call(path, req, st.session(ex.getRequestHeaders().getFirst("Authorization")));
                } catch (State.Fail f) {
                    data = null; code = f.code; msg = f.getMessage();
                } catch (RuntimeException re) {
                    data = null; code = "1005"; msg = "请求无效: " + re;
                }
                reply(ex, 200, "application/json; charset=utf-8", gson.toJson(m("code", code, "msg", msg, "data", data)).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    // ---------------------------------------------------------------- JSON API

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double d(JsonObject o, String k) { String v = s(o, k); return v == null || v.isEmpty() ? 0 : Double.parseDouble(v); }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    private static State.Account account(State.Session s) {
        if (s == null || s.account == null) throw new State.Fail("401", "请先登录");
        return s.account;
    }

    private static State.User msgUser(State.Session s) {
        if (s == null || s.account == null) throw new State.Fail("2", "请先登录");
        return s.account.user;
    }

    private Object call(String path, JsonObject req, State.Session s) {
        JsonObject d = req.get("data") != null && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        switch (path) {
            case "/account/appProperties/getAccountProperties": {
                if ((s(d, "accountNo") == null || s(d, "accountNo").isEmpty()) && s != null && s.account != null) return st.accountProperties(s);
                JsonElement raw = d.get("rawPassword");
                State.Session ns = st.login(s(d, "accountNo"), s(d, "passWord"), s(d, "accountType"),
                        raw == null || raw.isJsonNull() ? null : raw.getAsBoolean());
                if (s(d, "imei") != null && ns.account != null) ns.account.imei = s(d, "imei");
                return st.accountProperties(ns);
            }
            case "/account/api/tradeInfo": {
                State.Account a = account(s);
                int gmt = d.has("gmt") && d.get("gmt").getAsInt() != 0 ? d.get("gmt").getAsInt() : 8;
                return st.deals(a, l(d, "dealId"), time(s(d, "beginTime"), gmt, false), time(s(d, "endTime"), gmt, true));
            }
            case "/account/selfSymbol/list":
                return st.selfList(account(s));
            case "/account/selfSymbol/addSelfSymbol":
                return st.selfAdd(account(s), s(d, "symbolId"));
            case "/account/selfSymbol/deleteSelfSymbol": {
                State.Account a = account(s);
                List<String> ids = new ArrayList<>();
                if (req.get("data") != null && req.get("data").isJsonArray()) for (JsonElement e : (JsonArray) req.get("data")) ids.add(e.getAsString());
                st.selfDelete(a, ids);
                return true;
            }
            case "/pay/user/userSelfInfo/v2":
                return m("url", st.baseUrl + "/page/userSelfInfo?accountNo=" + account(s).no);
            case "/pay/fundDepositOnline/v2":
                return m("url", st.baseUrl + "/page/deposit?accountNo=" + account(s).no);
            case "/pay/fundDrawings/v2":
                return m("url", st.baseUrl + "/page/withdraw?accountNo=" + account(s).no);
            case "/account/open/checkRealMobileIsExit":
                return st.phoneExists(s(d, "mobilePhone"));
            case "/account/open/checkEmail":
                return st.emailExists(s(d, "email"));
            case "/account/open/sendVerifyRealCode":
                st.sendCode("EMAIL".equalsIgnoreCase(s(d, "sendType")) || s(d, "mobilePhone") == null ? s(d, "email") : s(d, "mobilePhone"), s(d, "type"));
                return "ok";
            case "/account/open/checkResetPwd":
                st.checkReset(s(d, "mobilePhone") != null ? s(d, "mobilePhone") : s(d, "customerNumber"), s(d, "checkCode"));
                return true;
            case "/account/open/resetPwd":
                st.resetPassword(s(d, "mobilePhone") != null ? s(d, "mobilePhone") : s(d, "customerNumber"), s(d, "checkCode"), s(d, "newPassword"));
                return true;
            case "/account/open/checkLoginVerifyCode":
                return st.codeLogin("EMAIL".equalsIgnoreCase(s(d, "sendType")) ? s(d, "email") : s(d, "mobilePhone"), s(d, "checkCode"));
            case "/account/api/updatePassword":
                st.updatePassword(account(s), s(d, "password"), s(d, "password1"), s(d, "password2"));
                return true;
            case "/account/appProperties/saveOrUpdateUserConfiInfo": {
                State.Account a = account(s);
                int type = (int) d(d, "type");
                if (type != 1 && type != 2) throw new State.Fail("1005", "颜色设置无效");
                synchronized (st) { a.color = type; }
                return m("type", type);
            }
            case "/account/appProperties/getUserConfiInfo":
                return m("type", account(s).color);
            case "/account/message/type":
                return State.msgTypes();
            case "/account/message/total":
                return st.msgTotal(msgUser(s), s(d, "types"), s(d, "trace"), s(d, "status"));
            case "/account/message/page":
                return st.msgPage(msgUser(s), (int) d(d, "page_no"), (int) d(d, "page_size"), s(d, "types"), s(d, "trace"), s(d, "status"));
            case "/account/message/sign":
                synchronized (st) {
                    for (State.Msg msg : st.msgPick(msgUser(s), s(d, "ids"), s(d, "trace"), s(d, "types"))) msg.status = "YES";
                }
                return true;
            case "/account/message/get":
                return st.msgGet(msgUser(s), s(d, "trace"), s(d, "offset"));
            case "/account/message/del":
                synchronized (st) {
                    State.User u = msgUser(s);
                    u.msgs.removeAll(st.msgPick(u, s(d, "ids"), s(d, "trace"), s(d, "types")));
                }
                return State.msgTypes();
            case "/account/front/productSearch":
                return st.search(s(d, "code"), (int) d(d, "pageSize"));
            case "/account/front/userStatus":
                return m("infoApprovalStatus", account(s).user.approval);
            case "/account/open/mobile/imei":
                if (s != null && s.account != null) s.account.imei = s(d, "imei");
                return true;
            case "/account/third/agent/user/find":
                account(s);
                return new HashMap<String, Object>();
            default:
                throw new State.Fail("1004", "接口不存在: " + path);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (or a date alone) at GMT+gmt to ms; no value = open bound. */
    static long time(String v, int gmt, boolean end) {
        if (v == null || v.trim().isEmpty()) return end ? Long.MAX_VALUE : 0;
        boolean dateOnly = v.trim().length() <= 10;
        SimpleDateFormat f = new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT" + (gmt >= 0 ? "+" : "") + gmt));
        try {
            long t = f.parse(v.trim()).getTime();
            return end ? t + (dateOnly ? 86400000L : 1000L) - 1 : t;
        } catch (Exception e) {
            throw new State.Fail("1005", "时间格式错误: " + v);
        }
    }

    // ---------------------------------------------------------------- update check

    private Map<String, Object> checkUpdate(Map<String, String> f) {
        int version;
        try { version = Integer.parseInt(f.get("versionNo")); } catch (Exception e) { return m("code", 1005, "msg", "versionNo 无效", "data", null); }
        synchronized (st) {
            if (st.newestVersion > version) {
                return m("code", 0, "msg", "ok", "data", m("forceStatus", st.forceStatus, "upAddress", st.baseUrl + "/download/app.apk",
                        "versionDes", "新版本 " + st.newestVersion + "：修复问题，提升稳定性。", "versionNo", st.newestVersion));
            }
        }
        return m("code", 0, "msg", "ok", "data", m("forceStatus", -1, "upAddress", "", "versionDes", "", "versionNo", version));
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    // ---------------------------------------------------------------- GET: pages, images, the download

    private static final Map<String, String> PAGES = new HashMap<>();
    static {
        String[] p = {"userSelfInfo", "个人资料", "deposit", "入金", "withdraw", "出金", "onlineService", "在线客服",
                "openRealAccount", "开立真实账户", "openDemoAccount", "开立模拟账户"};
        for (int i = 0; i < p.length; i += 2) PAGES.put("/page/" + p[i], p[i + 1]);
    }

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.equals("/download/app.apk")) {
            reply(ex, 200, "application/vnd.android.package-archive", apk());
        } else {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
            String title = PAGES.getOrDefault(path, path);
            if (path.startsWith("/h5/watch/product/")) {
                State.Sym sym = st.sym(Long.parseLong(path.substring(18)));
                if (sym != null) title = "智能预警 " + sym.name + " " + sym.code;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3>");
            if (q.get("accountNo") != null) html.append("<p>账户：").append(esc(q.get("accountNo"))).append("</p>");
            html.append("<p>本页由本地后端提供。</p></body></html>");
            reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
        }
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A zip of about 4 KB, the shape of an APK. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            byte[] b = new byte[4096];
            new java.util.Random(252).nextBytes(b);
            zip.setLevel(0);
            zip.write(b);
        }
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- I/O

    private static String read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
