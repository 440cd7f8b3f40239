/*
 * Receives ACCS push messages and routes each one by the type it declares. onData parses the raw
 * bytes as JSON only to read the type field. It then hands the original bytes to Distributor under
 * the key "data", so the handler chosen for that type does its own parsing. Parse errors are
 * logged and the message is dropped, and the bind, unbind, send and response callbacks do nothing.
 */
package com.alibaba.aliyun.component.push;

import android.os.Bundle;

import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.app.AppLog;
import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;

/**
 * accs Service 反序列化分发器
 */

public class AccsAliyunService extends TaoBaseService {
    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onData(String userId, String serviceId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // A null payload is ignored before parsing, so no empty bundle is ever dispatched.
        if (data == null) {
            return;
        }

        try {
            AccsPayload accsPayload = JSON.parseObject(data, AccsPayload.class);
            if (accsPayload == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            // Only type selects the handler; args is parsed but not passed on, because the full
            // bytes are forwarded instead.
            Distributor.getInstance().process(this, accsPayload.type, bundle, null);
        } catch (Exception e) {
            AppLog.error("accs_", "反序列化失败" + e.getMessage());
        }
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] data, ExtraInfo extraInfo) {
    }

    static class AccsPayload {
        @DoNotConfusion
        public String type;
        @DoNotConfusion
        public Object args;
    }
}
