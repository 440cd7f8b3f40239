// Stand-in for the ACCS push channel's service base (com.taobao.accs.base.TaoBaseService): a Service that the channel starts with each message (see ACCSClient.deliver).
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {
    /** Extra values that come with a message (headers, connection info). */
    public static class ExtraInfo {
        public Map<String, String> extHeader = new HashMap<>();
        public int connType;
        public String fromHost;
        public String fromPackage;
    }

    /** The channel's connection state, sent with a connection change. */
    public static class ConnectInfo implements java.io.Serializable {
        public String host;
        public boolean isCenterHost;
        public boolean connected;
    }

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_DATA = "data";
    public static final int COMMAND_DATA = 101;

    /** A message that the channel started this service with goes to onData. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_DATA) {
            onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_DATA_ID), intent.getByteArrayExtra(EXTRA_DATA), new ExtraInfo());
        }
        return START_NOT_STICKY;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
