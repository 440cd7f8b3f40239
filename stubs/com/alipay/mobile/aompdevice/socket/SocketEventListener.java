// Stand-in for the device plugins' socket event contract: the bridge extensions send socket events to the page.
package com.alipay.mobile.aompdevice.socket;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public interface SocketEventListener {
    void sendToWeb(String event, JSONObject data, SendToWorkerCallback callback);

    void sendErrorEvent(int code, String message, String socketId, Throwable t);
}
