// Stand-in for the JPush Android client's cn.jpush.android.api.JPushInterface (not a served package):
// compiled with the app, it only logs what the app asks of the push client.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushStandIn";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode(" + debug + ")");
    }

    /**
     * Only logs here; JPush's own init starts its push service.
     */
    public static void init(Context context) {
        Log.i(TAG, "init(" + (context == null ? "null" : context.getPackageName()) + ")");
    }
}
