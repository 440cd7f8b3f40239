// Stand-in for TLog's remote-debug calls (com.taobao.tao.log.query.RemoteDebugBusiness): there is no remote-debug
// service here, so a query has no answer (null) and a task's response goes nowhere.
package com.taobao.tao.log.query;

import android.content.Context;

import mtopsdk.mtop.common.MtopCallback;

public class RemoteDebugBusiness {
    private static RemoteDebugBusiness instance;

    public static synchronized RemoteDebugBusiness getInstance(Context context, String ttid) {
        if (instance == null) {
            instance = new RemoteDebugBusiness();
        }
        return instance;
    }

    public String queryTraceStatusInfo(String appVersion, String appKey, String info) {
        return null;
    }

    public String queryTaskInfo(String appVersion, String appKey, String info) {
        return null;
    }

    public void responseTask(String appVersion, String appKey, String data, MtopCallback.MtopFinishListener listener) {
        android.util.Log.i("TLog.RemoteDebug", "no remote-debug service: response dropped");
    }
}
