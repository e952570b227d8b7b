package com.jalvenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentaza.dm.utils.JsonUtils;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.jalvenix.common.bean.CustomBean;

/**
 * Preferences of the flavour's own pages: the privacy notice of the config and whether the app
 * is on its first launch (until the notice is accepted).
 */
public class CustomSpUtils {

    private static final String NAME = "custom_sp";
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_FIRST_LAUNCHER = "first_launcher";

    private static CustomSpUtils instance;
    private final SharedPreferences sp;

    private CustomSpUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created once, on first use, from the application context. synchronized makes every thread
     * get that one instance.
     */
    public static synchronized CustomSpUtils getInstance() {
        if (instance == null) {
            instance = new CustomSpUtils(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Keeps what the app reads back from the config's custom block: the privacy notice.
     */
    public void addCustomPages(CustomBean custom) {
        // custom must not be null. A config without a notice stores "", which clears any older
        // notice.
        String privacy = custom.getPrivacy() == null ? "" : JsonUtils.toJson(custom.getPrivacy());
        // apply() writes to disk later, but reads in this process see the value at once.
        sp.edit().putString(KEY_PRIVACY, privacy).apply();
    }

    /**
     * The privacy notice of the last config, or null when it has none.
     */
    public CustomBean.PrivacyBean getPrivacy() {
        String json = sp.getString(KEY_PRIVACY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, CustomBean.PrivacyBean.class);
    }

    public boolean getFirstLauncher() {
        // true until setFirstLauncher(false) is stored, so it is also true on a fresh install.
        return sp.getBoolean(KEY_FIRST_LAUNCHER, true);
    }

    public void setFirstLauncher(boolean firstLauncher) {
        sp.edit().putBoolean(KEY_FIRST_LAUNCHER, firstLauncher).apply();
    }
}
