// Stand-in for the lite-process IPC client of the mini-app container (lite-process side). Everything
// runs in the main process here: a sent message goes to the server's request handler of its business.
package com.alipay.mobile.liteprocess.ipc;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class IpcMsgClient {
    static final Map<String, Handler> RSP_HANDLERS = new HashMap<>();

    private IpcMsgClient() {
    }

    public static void registerRspBizHandler(String biz, Handler handler) {
        RSP_HANDLERS.put(biz, handler);
    }

    public static void send(String biz, Message message) {
        Handler handler = IpcMsgServer.REQ_HANDLERS.get(biz);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
