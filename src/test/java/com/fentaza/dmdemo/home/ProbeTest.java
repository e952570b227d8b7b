package com.fentaza.dmdemo.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.*;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.jalvenix.ui.activity.DMHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.Waits;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void idle() throws Exception { for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); } }
    @Test
    public void probe() throws Exception {
        MyApplication.APP_STATUS = 1;
        System.out.println("LOGIN " + Waits.login("13800000000", "123456", "real"));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DMWebPageActivity.class).putExtra("webUrl", harness.HarnessApp.server.httpUrl() + "/x").putExtra("mTitle", "T");
        DMWebPageActivity web = Robolectric.buildActivity(DMWebPageActivity.class, in).setup().get();
        idle();
        dump(web.getWindow().getDecorView(), "");
        Intent s = new Intent(RuntimeEnvironment.getApplication(), DMSymbolDetailActivity.class).putExtra("symbolId", 1001L);
        DMSymbolDetailActivity d = Robolectric.buildActivity(DMSymbolDetailActivity.class, s).setup().get();
        idle();
        List<String> t = new ArrayList<>();
        collect(d.getWindow().getDecorView(), t);
        System.out.println("TEXTS " + t);
        d.findViewById(R.id.iv_collect).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        idle();
        System.out.println("SELF " + com.fentaza.dm.manager.DMManager.getInstance().selfSymbols.size());
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getName());
        if (v instanceof android.webkit.WebView) System.out.println(ind + "JS " + shadowOf((android.webkit.WebView) v).getJavascriptInterface("JsHook") + " url " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
