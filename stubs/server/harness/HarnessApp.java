package harness;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.ui.base.MyApplication;

import java.util.Map;

import backend.BackendServer;

/**
 * Start harness, not app code: the application that Robolectric (standing in for the device) creates. It starts a fresh
 * backend replacement and points the app's own settings at it (the dm_Sp keys that MyApplication.initDMConfig reads at
 * start, and DMConfig.CHECK_UPDATE_URL) before MyApplication starts, which reads them before it returns.
 * <p>
 * Unlike a device, Robolectric keeps one class loader for many app launches: the X5 SDK's handler thread outlives the
 * launch that started it, and a settings commit that it had queued when Robolectric reset the launch's disk-write queue
 * waits forever, holding X5's config lock, so that the next launch's X5 start would never run. Such a commit is ended
 * before the next launch.
 */
public class HarnessApp extends MyApplication {

    public static BackendServer server;

    @Override
    public void onCreate() {
        endCommitsOfEarlierLaunches();
        try {
            if (server != null) {
                server.stop();
            }
            server = BackendServer.start(0, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences(SpUtils.NAME, MODE_PRIVATE).edit()
                .putString("http_url", server.httpUrl())
                .putString("ws_url", server.wsUrl())
                .putString("web_url", server.httpUrl())
                .commit();
        DMConfig.CHECK_UPDATE_URL = server.checkUpdateUrl();
        super.onCreate();
    }

    private static void endCommitsOfEarlierLaunches() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().equals("android.app.SharedPreferencesImpl$EditorImpl")
                        && frame.getMethodName().endsWith("commit")) {
                    t.getKey().interrupt();
                    break;
                }
            }
        }
    }
}
