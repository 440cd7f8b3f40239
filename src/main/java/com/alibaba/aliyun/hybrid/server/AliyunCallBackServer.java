/*
 * Bound service that passes replies from another process back to waiting callbacks. A caller first
 * registers a CallBackHolder under an integer request code with addCallBack. When callbackAction
 * later arrives with that code, the holder parses the data string and sends the JSON result to its
 * callback. A reply whose code has no holder is dropped.
 */
package com.alibaba.aliyun.hybrid.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.alibaba.aliyun.hybrid.IAliyunCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AliyunCallBackServer extends Service {

    /**
     * Static and synchronized, so registrations from any thread reach the binder threads. Entries
     * are never removed here, and a repeated code replaces the earlier holder.
     */
    private static Map<Integer, CallBackHolder> callbackMap = Collections.synchronizedMap(new HashMap<Integer, CallBackHolder>());

    private Binder aliyunCallBackBinder = new IAliyunCallback.Stub() {

        @Override
        public void callbackAction(int request, String data) {
            CallBackHolder callBackHolder = callbackMap.get(request);
            if (callBackHolder != null && callBackHolder.callback != null) {
                callBackHolder.callback.sendJSONResponse(callBackHolder.parse(data));
            }
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }
    };

    public static void addCallBack(int request, CallBackHolder callbackHolder) {
        callbackMap.put(request, callbackHolder);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return aliyunCallBackBinder;
    }
}
