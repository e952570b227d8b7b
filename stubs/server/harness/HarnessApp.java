package harness;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.ui.base.MyApplication;

import backend.BackendServer;

/**
 * Start harness, not app code: the application that Robolectric (standing in for the device) creates. It starts a fresh
 * backend replacement and points the app's own settings at it (the dm_Sp keys that MyApplication.initDMConfig reads at
 * start, and DMConfig.CHECK_UPDATE_URL) before MyApplication starts, then waits until that start has read them.
 */
public class HarnessApp extends MyApplication {

    public static BackendServer server;

    @Override
    public void onCreate() {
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
        long end = System.currentTimeMillis() + 10000;
        while (!server.httpUrl().equals(DMConfig.HTTP_URL) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
