// Stand-in for the lite-process IPC server of the mini-app container (main-process side). Everything
// runs in the main process here: request handlers are kept by business name and take the messages
// that IpcMsgClient.send hands over; a reply goes to the client handler of that business.
package com.alipay.mobile.liteprocess.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.util.HashMap;
import java.util.Map;

public final class IpcMsgServer {
    static final Map<String, Handler> REQ_HANDLERS = new HashMap<>();

    private IpcMsgServer() {
    }

    public static void registerReqBizHandler(String biz, Handler handler) {
        REQ_HANDLERS.put(biz, handler);
    }

    public static void reply(Messenger replyTo, String biz, Message message) {
        Handler handler = IpcMsgClient.RSP_HANDLERS.get(biz);
        if (handler != null) {
            handler.sendMessage(Message.obtain(message));
        }
    }
}
