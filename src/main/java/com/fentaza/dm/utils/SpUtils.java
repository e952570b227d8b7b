/*
 * Keeps the app's small settings, login records and lists in one private SharedPreferences file
 * named by NAME, reached through a single process-wide instance that init creates and getInstance
 * hands out. Setters write through one shared Editor and then save with commit (synchronous) or
 * apply (asynchronous). Getters read straight from the SharedPreferences and fall back to an empty
 * string, 0 or 1 when a key is absent. Recent items, tabs and paths are stored as JSON text
 * through JsonUtils, while login names are stored as one comma-joined string.
 */
package com.fentaza.dm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fentaza.dm.exception.JsonErrorException;
import com.fentaza.dm.http.bean.RecentItem;

import java.util.ArrayList;

public class SpUtils {
    public static final String NAME = "dm_Sp";
    /**
     * Stays null until init runs, so getInstance returns null before that; each later init
     * replaces it with a new instance over the same file.
     */
    private static SpUtils instance;
    private SharedPreferences sp;
    /**
     * One Editor is reused by every setter, so any put still waiting in it is saved by whichever
     * commit or apply runs next.
     */
    private SharedPreferences.Editor editor;
    /**
     * 登录账户数组
     */
    private static final String PREF_LOGIN_NAME_LIST = "NameList";

    /**
     * Must run before the first getInstance call, and it needs a Context that can open
     * SharedPreferences.
     */
    public static void init(Context context) {
        instance = new SpUtils(context);
    }

    public static SpUtils getInstance() {
        return instance;
    }

    private SpUtils(Context context) {
        // MODE_PRIVATE limits the file to this app; every instance opens the same file because the
        // name is the constant NAME.
        sp = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setToken(String token) {
        editor.putString("token", token);
        // commit blocks the calling thread until the write reaches storage, and its boolean result
        // is ignored.
        editor.commit();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setLoginName(String loginName) {
        // Null or empty names are skipped, so the stored name can never be cleared through this
        // setter.
        if (!TextUtils.isEmpty(loginName)) {
            editor.putString("loginName", loginName);
            editor.commit();
        }
    }

    public String getCurPasswd(){
        return sp.getString("cur_passwd","");
    }
    public void setCurPasswd(String passwd){
        // Same guard as setLoginName: a null or empty password leaves the stored one in place.
        if(!TextUtils.isEmpty(passwd)){
            editor.putString("cur_passwd",passwd);
            editor.commit();
        }
    }

    public void setUrl(String url) {
        // Null is stored as "", so getUrl returns "" both for a null value and for a key that was
        // never set.
        if (url == null) {
            editor.putString("url", "");
        } else {
            editor.putString("url", url);
        }
        editor.commit();
    }

    public String getUrl() {
        return sp.getString("url", "");
    }

    public void setTitle(String title) {
        if (title == null) {
            editor.putString("title", "");
        } else {
            editor.putString("title", title);
        }
        editor.commit();
    }

    public String getTitle() {
        return sp.getString("title", "");
    }

    public void setAppGo(String appGo) {
        if (appGo == null) {
            editor.putString("appGo", "");
        } else {
            editor.putString("appGo", appGo);
        }
        editor.commit();
    }

    public String getAppGo() {
        return sp.getString("appGo", "");
    }

    public String getLoginType(String loginName) {
        // The key is built per login name, for example "amy" gives "login_type_amy"; a null name
        // gives "login_type_null" through Java string concatenation.
        return sp.getString("login_type_" + loginName, "");
    }

    public void setLoginType(String loginName, String userType) {
        editor.putString("login_type_" + loginName, userType);
        editor.commit();
    }

    public String getLoginName() {
        return sp.getString("loginName", "");
    }

    public void setClientIp(String clientIp) {
        // The stored key is spelled "clintIp", and getClientIp must use the same spelling or saved
        // values are lost.
        editor.putString("clintIp", clientIp);
        editor.commit();
    }

    public String getClientIp() {
        return sp.getString("clintIp", "");
    }

    public void setCloseType(int closeType) {
        editor.putInt("closeType", closeType);
        editor.commit();
    }

    public int getCloseType() {
        return sp.getInt("closeType", 0);
    }
    public void setColorType(int colorType) {
        editor.putInt("colorType", colorType);
        editor.commit();
    }

    public int getColorType() {
        // Unlike the other int defaults here, an unset colour type reads as 1 rather than 0.
        return sp.getInt("colorType", 1);
    }

    public void setFirstOpen(String open) {
        editor.putString("hasOpen", open);
        editor.commit();
    }

    public String getFirstOpen() {
        return sp.getString("hasOpen", "");
    }

    public void setLoginPassword(String username, String password) {
        editor.putString("passwd_" + username, password);
        // apply updates the in-memory map at once and writes to disk in the background, so
        // getLoginPassword sees the new value immediately.
        editor.apply();
    }

    public String getLoginPassword(String username) {
        return sp.getString("passwd_" + username, "");
    }

    public void setListPassword(String username, String password) {
        editor.putString("list_" + username, password);
        editor.apply();
    }

    public String getListPassword(String username) {
        return sp.getString("list_" + username, "");
    }

    public void setConfigDate(long configDate) {
        editor.putLong("config_date", configDate);
        editor.commit();
    }

    public long getConfigDate() {
        return sp.getLong("config_date", 0L);
    }

    public void setWsUrl(String wsUrl) {
        editor.putString("ws_url", wsUrl);
        editor.commit();
    }

    public String getWsUrl() {
        return sp.getString("ws_url", "");
    }

    public void setWebUrl(String webUrl) {
        editor.putString("web_url", webUrl);
        editor.commit();
    }

    public String getWebUrl() {
        return sp.getString("web_url", "");
    }

    public void setWebUrl2(String webUrl2) {
        editor.putString("web_url2", webUrl2);
        editor.commit();
    }

    public String getWebUrl2() {
        return sp.getString("web_url2", "");
    }

    public void setWebUrl3(String webUrl3) {
        editor.putString("web_url3", webUrl3);
        editor.commit();
    }

    public String getWebUrl3() {
        return sp.getString("web_url3", "");
    }

    public void setHttpUrl(String httpUrl) {
        editor.putString("http_url", httpUrl);
        editor.commit();
    }

    public String getHttpUrl() {
        return sp.getString("http_url", "");
    }

    public ArrayList<RecentItem> getRecentList() {
        String json = sp.getString("recent", "");
        ArrayList<RecentItem> list = null;
        try {
            // A JsonErrorException is printed and swallowed, and a null result from either path
            // becomes a new empty list, so callers never receive null.
            list = JsonUtils.fromJson(json, new TypeToken<ArrayList<RecentItem>>() {
            }.getType());
        } catch (JsonErrorException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<RecentItem>();
        }
        return list;
    }

    public void addRecent(RecentItem item) {
        ArrayList<RecentItem> recentList = getRecentList();
        int index = -1;
        for (int i = 0; i < recentList.size(); i++) {
            // The loop runs to the end and keeps the last matching index, so only one entry is
            // removed even if the list holds several with the same symbol id.
            if (recentList.get(i).getSymbolId() == item.getSymbolId()) {
                index = i;
            }
        }
        if (index >= 0) {
            recentList.remove(index);
        }
        // Moves or inserts the item at the front. For example, with [A, B, C], adding B removes
        // index 1 to give [A, C], then gives [B, A, C]. The list has no size cap here.
        recentList.add(0,item);
        // The whole list is serialized again and replaces the stored JSON.
        editor.putString("recent", JsonUtils.toJson(recentList));
        editor.commit();
    }

    public void addTabs(ArrayList<String> tabs) {
        // Replaces the stored tab list as a whole; nothing is merged with the previous value.
        editor.putString("tabs", JsonUtils.toJson(tabs));
        editor.commit();
    }

    public ArrayList<String> getTabs() {
        String json = sp.getString("tabs", "");
        ArrayList<String> list = null;
        try {
            list = JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (JsonErrorException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }
    public void addPaths(ArrayList<String> paths) {
        // Replaces the stored paths as a whole, like addTabs.
        editor.putString("paths", JsonUtils.toJson(paths));
        editor.commit();
    }

    public ArrayList<String> getPaths() {
        String json = sp.getString("paths", "");
        ArrayList<String> list = null;
        try {
            list = JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (JsonErrorException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    public void clearRecent() {
        // Stores "" rather than removing the key; getRecentList turns a null parse or a
        // JsonErrorException into an empty list.
        editor.putString("recent", "");
        editor.commit();
    }

    /**
     * 记录用户名和密码，并把用户名放到列表最前面
     */
    public void setLoginList(String username, String password, ArrayList<String> userNameList) {
        // A null list or an empty username returns with nothing written, including the password.
        if (userNameList == null || TextUtils.isEmpty(username)) {
            return;
        }
        // The new name always comes first, followed by the old names in their order, without
        // blanks or case-insensitive matches. For example, ["bob", "Amy", ""] with "amy" gives
        // "amy,bob".
        String newLoginListStr = username;
        // The password is stored under the bare username as its key, with no prefix, unlike the
        // "passwd_" keys of setLoginPassword.
        editor.putString(username, password);
        for (int i = 0; i < userNameList.size(); i++) {
            String tmpUserName = userNameList.get(i);
            if (tmpUserName != null && !"".equals(tmpUserName) && !tmpUserName.equalsIgnoreCase(username)) {
                newLoginListStr += "," + tmpUserName;
            }
        }

        editor.putString(PREF_LOGIN_NAME_LIST, newLoginListStr);
        editor.apply();
    }

    /**
     * 移除某个登录用户
     */
    public void removeLoginUser(String username, ArrayList<String> userNameList) {
        if (userNameList == null) {
            return;
        }
        // Starts empty so the first kept name gets no leading comma. For example, ["amy", "bob",
        // "cat"] minus "BOB" gives "amy,cat".
        String newLoginListStr = "";
        for (int i = 0; i < userNameList.size(); i++) {
            String tmpUserName = userNameList.get(i);
            if (tmpUserName != null && !"".equals(tmpUserName) && !tmpUserName.equalsIgnoreCase(username)) {
                if (newLoginListStr.equalsIgnoreCase("")) {
                    newLoginListStr = tmpUserName;
                } else {
                    newLoginListStr += "," + tmpUserName;
                }
            }
        }

        editor.putString(PREF_LOGIN_NAME_LIST, newLoginListStr);
        // The password entry under the bare username is overwritten with "", not removed.
        editor.putString(username, "");
        editor.apply();
    }

    /**
     * 获取已登录过的所有的用户列表
     */
    public ArrayList<String> getLoginList() {
        // A null default tells a missing key apart; a missing or empty value leaves the array null
        // before StringUtils.removeNullStrInStrArr handles it.
        String listStr = sp.getString(PREF_LOGIN_NAME_LIST, null);
        String[] mLoginnameList = null;
        if (listStr != null && !"".equals(listStr)) {
            mLoginnameList = listStr.split(",");
        }

        return StringUtils.removeNullStrInStrArr(mLoginnameList);
    }

    public void clearAll() {
        // Uses a fresh Editor and clears every key in the file, including the token, the URLs, the
        // login list and the stored passwords.
        sp.edit().clear().commit();
    }
}
