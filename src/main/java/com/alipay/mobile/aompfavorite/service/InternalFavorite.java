/*
 * Spreads favorite-change notifications to registered H5 pages in the main process and its lite
 * processes over an IPC channel keyed "InternalFavorite". Class initialization starts a
 * HandlerThread and installs a MainProcessHandler registered with IpcMsgServer in the main
 * process, or a LiteProcessHandler registered with IpcMsgClient in other processes.
 * sendInternalFavorite packs the outcome into a HashMap. In the main process that map goes to the
 * local handler; in other processes it is sent through IpcMsgClient. The main handler delivers the
 * map to its own pages and replies it to every alive lite process, whose handler delivers it to
 * that process's pages.
 */
package com.alipay.mobile.aompfavorite.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.liteprocess.LiteProcess;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebulacore.Nebula;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class InternalFavorite {
    /**
     * Set once by the static block; its type depends on whether this is the main process.
     */
    private static Handler sHandler;

    static {
        // The timestamp suffix makes the thread name distinct, and this thread's looper runs every
        // handleMessage in the class.
        HandlerThread thread = new HandlerThread("InternalFavoriteHandlerThread" + System.currentTimeMillis());
        thread.start();
        if (LiteProcessApi.isMainProcess()) {
            sHandler = new MainProcessHandler(thread.getLooper());
            IpcMsgServer.registerReqBizHandler("InternalFavorite", sHandler);
        } else {
            sHandler = new LiteProcessHandler(thread.getLooper());
            IpcMsgClient.registerRspBizHandler("InternalFavorite", sHandler);
        }
    }

    static class LiteProcessHandler extends Handler {

        public LiteProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle data = msg.getData();
                if (null != data) {
                    // The map arrives under "value" as the main process replied it. A null bundle
                    // is only logged, and a cast or parse failure is caught below.
                    HashMap value = (HashMap) data.getSerializable("value");
                    JSONObject object = new JSONObject(value);
                    InternalFavorite.handleInternalFavorite(object);
                } else {
                    H5Log.e("InternalFavorite", "bundle is null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.e("InternalFavorite", e.toString());
            }
        }
    }

    static class MainProcessHandler extends Handler {

        public MainProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle data = msg.getData();
                if (null != data) {
                    HashMap value = (HashMap) data.getSerializable("value");
                    JSONObject object = new JSONObject(value);
                    InternalFavorite.handleInternalFavorite(object);
                    // Delivery to this process's pages happens before the process check, so with
                    // no lite processes alive the main process is still notified.
                    List<LiteProcess> processes = LiteProcessApi.getAllAliveProcess();
                    if (null == processes || 0 == processes.size()) {
                        H5Log.w(getClass().getName(), "processes is null or empty!");
                        return;
                    }
                    // A single message holding the same map is replied to each process's replyTo
                    // endpoint.
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value", value);
                    message.setData(bundle);
                    for (LiteProcess process : processes) {
                        IpcMsgServer.reply(process.getReplyTo(), "InternalFavorite", message);
                    }
                } else {
                    H5Log.e("InternalFavorite", "bundle is null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.e("InternalFavorite", e.toString());
            }
        }
    }

    /**
     * Only logs, but calling it triggers class initialization, which runs the static block that
     * registers the IPC handler.
     */
    public static void setup() {
        H5Log.d("InternalFavorite", "setup ipc tunnel for InternalFavorite");
    }

    /**
     * In the main process the message is queued on sHandler, so delivery happens later on the
     * handler thread. Otherwise it goes through IpcMsgClient under the key the main handler is
     * registered for.
     */
    public static void sendInternalFavorite(String action, String bizType, JSONArray appIds, boolean success, int resultCode, String msg) {
        HashMap value = boxing(action, bizType, appIds, success, resultCode, msg);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", value);
        message.setData(bundle);
        if (LiteProcessApi.isMainProcess()) {
            sHandler.sendMessage(message);
        } else {
            IpcMsgClient.send("InternalFavorite", message);
        }
    }

    /**
     * Null strings become "" and a null appIds becomes an empty JSONArray, so all six keys are
     * always present. This raw HashMap is what travels as the Serializable Bundle value.
     */
    private static HashMap boxing(String action, String bizType, JSONArray appIds, boolean success, int resultCode, String msg) {
        HashMap value = new HashMap();
        value.put("action", action == null ? "" : action);
        value.put("bizType", bizType == null ? "" : bizType);
        value.put("appIds", appIds == null ? new JSONArray() : appIds);
        value.put("success", success);
        value.put("resultCode", resultCode);
        value.put("msg", msg == null ? "" : msg);
        return value;
    }

    private static void handleInternalFavorite(JSONObject object) {
        try {
            // A missing service or an empty session stack ends delivery with a warning.
            H5Service service = H5ServiceUtils.getH5Service();
            if (null == service) {
                H5Log.w("InternalFavorite", "service is null!");
                return;
            }
            Stack<H5Session> sessions = service.getSessions();
            if (null == sessions || sessions.empty()) {
                H5Log.w("InternalFavorite", "sessions is null or empty!");
                return;
            }
            // Stack is a Vector whose methods synchronize on the stack itself, so holding its
            // monitor blocks other synchronized callers from changing it during iteration.
            synchronized (sessions) {
                for (H5Session session : sessions) {
                    if (null == session) {
                        H5Log.w("InternalFavorite", "session is null!");
                        continue;
                    }
                    Stack<H5Page> pages = session.getPages();
                    if (null == pages || pages.empty()) {
                        H5Log.w("InternalFavorite", "pages is null or empty!");
                        continue;
                    }
                    Stack<H5Page> pagesWithOutPrerender = Nebula.getSessionPagesWithOutPrerender(pages);
                    if (null == pagesWithOutPrerender || pagesWithOutPrerender.empty()) {
                        H5Log.w("InternalFavorite", "pagesWithOutPrerender is null or empty!");
                        continue;
                    }
                    // Pages are visited in the stack's iteration order, index 0 first. Only the
                    // first page with a Boolean true "isRegister" extra receives the data; the
                    // break then moves on to the next session, so each session gets at most one
                    // delivery.
                    for (H5Page page : pagesWithOutPrerender) {
                        if (null == page) {
                            H5Log.w("InternalFavorite", "page is null!");
                            continue;
                        }
                        Object object1 = page.getExtra("isRegister");
                        // A missing or non-Boolean extra logs an error and the loop continues,
                        // while a false value is passed over silently.
                        if (null != object1 && object1 instanceof Boolean) {
                            boolean isRegister = (boolean) object1;
                            if (isRegister) {
                                // The data reaches the web side as "internalFavorite" when the
                                // page has a bridge, and is always sent as a
                                // "postFavoriteNotification" page event.
                                if (null != page.getBridge()) {
                                    page.getBridge().sendDataWarpToWeb("internalFavorite", object, null);
                                }
                                page.sendEvent("postFavoriteNotification", object);
                                break;
                            }
                        } else {
                            H5Log.e("InternalFavorite", "extra is not as expect!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e("InternalFavorite", e.toString());
        }
    }
}
