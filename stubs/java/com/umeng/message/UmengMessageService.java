/* Stand-in for the Umeng push SDK (not served by the registry): only the members this app calls. */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push message service (PushAgent#setPushIntentServiceClass). The stand-in host
 * has no push channel of its own: PushAgent#receive starts the service with an intent carrying the
 * message (extra "body", the message JSON), which is handed to onMessage, on the main thread.
 */
public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
