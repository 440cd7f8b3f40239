/*
 * Receives ACCS channel callbacks and passes incoming data on to the Distributor. Only onData does
 * any work. It parses the payload just far enough to read its type, then passes the raw bytes
 * unchanged under the "data" key, so the handler chosen by that type can deserialize the payload
 * itself. The bind, unbind, send and response callbacks are empty.
 */
package com.alibaba.aliyun.component.push;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;

public class AliyunAccsService extends TaoBaseService {

    public static final String TAG = "AliyunAccsService";

    /**
     * Only type is read here, as the dispatch key. args is parsed but not used by this class.
     */
    public static class AccsMessage {
        @DoNotConfusion
        public String type;
        @DoNotConfusion
        public Object args;
    }

    @Override
    public void onBind(String userId, int errorCode, ExtraInfo extraInfo) {
    }


    @Override
    public void onUnbind(String userId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String userId, String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onData(String userId, String serviceId, String dataId, byte[] bytes, ExtraInfo extraInfo) {

        // A null payload is dropped without logging.
        if (bytes == null) {
            return;
        }

        try {
            AccsMessage model = JSON.parseObject(bytes, AccsMessage.class);
            Log.e(TAG, "onData: model = " + model);
            if (model != null) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", bytes);
                Distributor.getInstance().process(this, model.type, bundle, null);
            }
        } catch (Exception e) {
            // Malformed JSON is logged and the message is dropped without dispatch.
            Logger.error("accs_", "反序列化失败" + e.getMessage());
        }
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {
    }

}
