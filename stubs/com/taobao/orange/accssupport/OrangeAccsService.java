// Stand-in for the config centre's ACCS service (com.taobao.orange.accssupport.OrangeAccsService): takes config-change pushes; with no config server it only logs them.
package com.taobao.orange.accssupport;

import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

public class OrangeAccsService extends TaoBaseService {
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        Log.i("orange", "config push " + dataId + ", " + (data == null ? 0 : data.length) + " bytes");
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
