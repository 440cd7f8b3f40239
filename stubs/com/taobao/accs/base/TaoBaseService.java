// Stand-in for the ACCS push channel's service base (com.taobao.accs.base.TaoBaseService): a Service that the channel hands data and bind results to.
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
