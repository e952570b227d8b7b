// Stand-in for the JPush Android client's cn.jpush.android.service.JCommonService (not a served package):
// compiled with the app, a service that does nothing and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
