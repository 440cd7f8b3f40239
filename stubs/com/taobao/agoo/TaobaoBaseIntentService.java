// Stand-in for the agoo push SDK's message service (com.taobao.agoo.TaobaoBaseIntentService): the channel starts it with each push message; with no push server here a message arrives only when someone starts it with one.
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {
    /** The intent's command: a message (the default), an error, or a registration change. */
    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_ERROR = "error";
    public static final String COMMAND_REGISTERED = "registered";
    public static final String COMMAND_UNREGISTERED = "unregistered";
    public static final String EXTRA_VALUE = "value";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if (COMMAND_ERROR.equals(command)) {
                onError(this, intent.getStringExtra(EXTRA_VALUE));
            } else if (COMMAND_REGISTERED.equals(command)) {
                onRegistered(this, intent.getStringExtra(EXTRA_VALUE));
            } else if (COMMAND_UNREGISTERED.equals(command)) {
                onUnregistered(this, intent.getStringExtra(EXTRA_VALUE));
            } else {
                onMessage(this, intent);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorMessage);

    protected abstract void onRegistered(Context context, String registerId);

    protected abstract void onUnregistered(Context context, String s);
}
