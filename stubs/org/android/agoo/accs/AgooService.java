// Stand-in for the agoo push SDK's ACCS service (org.android.agoo.accs.AgooService): takes agoo messages off the channel; with no agoo server it only logs them.
package org.android.agoo.accs;

import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

public class AgooService extends TaoBaseService {
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        Log.i("agoo", "message " + dataId + " on " + serviceId + ", " + (data == null ? 0 : data.length) + " bytes");
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
