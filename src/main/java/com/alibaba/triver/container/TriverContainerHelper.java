/*
 * Supplies lifecycle helpers for an activity hosting a mini app. onCreate must run first: it
 * stores the App, creates the main-thread handler for keep-alive scheduling and registers a local
 * receiver for WVCameraFilter. That receiver records an id that onActivityResult uses to route
 * results; onDestroy unregisters it. moveTaskToBack schedules a KeepAliveTask, which onResume
 * cancels while sending an IPC notice. cleanData and commitContainerInfo work off the main thread.
 */
package com.alibaba.triver.container;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.DataSyncState;
import com.alibaba.triver.R;
import com.alibaba.triver.app.KeepAliveTask;
import com.alibaba.triver.center.CenterDataManager;
import com.alibaba.triver.kit.api.proxy.IDeviceInfoProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.utils.AsyncTaskExecutor;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ProcessMemoryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriverContainerHelper {
    private static final String LOG_TAG = "TriverContainerHelper";

    /**
     * Set in onCreate and read by cleanData, onResume, moveTaskToBack and onActivityResult; only
     * onActivityResult checks it for null.
     */
    private App app;
    /**
     * True from moveTaskToBack until the next onResume, so the front notice is sent only after a
     * move to back.
     */
    private boolean movedToBack = false;
    private Handler mainHandler;
    private KeepAliveTask keepAliveTask;
    private InsideBroadcastReceiver insideReceiver;
    private Activity activity;
    /**
     * Holds the from-webview-id extra of the latest WVCameraFilter broadcast, compared with view
     * hashCodes in onActivityResult; 0 until a broadcast arrives.
     */
    private volatile long webViewId;
    public TriverContainerHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(App app) {
        this.app = app;
        insideReceiver = new InsideBroadcastReceiver();
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(insideReceiver, new IntentFilter("WVCameraFilter"));
        mainHandler = new Handler(activity.getMainLooper());
    }
    public void onDestroy() {
        // Must follow onCreate, since insideReceiver is null before it.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(insideReceiver);
    }

    public void cleanData() {
        AsyncTaskExecutor.startOnExecutor(new Runnable() {
            @Override
            public void run() {
                // On the executor, the app's downloaded package is deleted if an AppModel is
                // attached. Center data is then synced once while DataSyncState says unsynced.
                // clearUnusedCache(86400L) runs every time.
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null) {
                    RVResourceManager rvResourceManager = RVProxy.get(RVResourceManager.class);
                    rvResourceManager.deleteDownloadPackage(appModel);
                }
                if (!DataSyncState.isDataSynced()) {
                    CenterDataManager.dataSync();
                    // The flag is set after the sync, so later calls skip it; if dataSync throws,
                    // the flag stays unset.
                    DataSyncState.setDataSynced(true);
                }
                CenterDataManager.clearUnusedCache(86400L);
            }
        });
    }

    /**
     * 应用位于前台的处理：
     * 如果应用从后台切回前台，如果擦除线程没有执行，直接移除即可
     */
    public void onResume() {
        if (movedToBack) {
            RVLogger.d(LOG_TAG, "Move to front");
            // Message code 102 tells the IPC server this app is in front again.
            IpcClientUtils.sendMsgToServerByApp(app, 102, null);
            movedToBack = false;
        }
        // Removing the pending task stops the delayed KeepAliveTask from running once the app is
        // back in front.
        if (keepAliveTask != null) {
            mainHandler.removeCallbacks(keepAliveTask);
            keepAliveTask = null;
        }
    }

    public void moveTaskToBack() {
        movedToBack = true;
        // Only one task is pending at a time: a repeated move to back drops the earlier one and
        // restarts the delay.
        if (keepAliveTask != null) {
            mainHandler.removeCallbacks(keepAliveTask);
        }
        // 后台保活
        keepAliveTask = new KeepAliveTask(app);
        // The 1000L literal makes the delay long arithmetic; for example, 300 seconds gives
        // 300,000 ms.
        mainHandler.postDelayed(keepAliveTask, CommonUtils.getKeepAliveSeconds() * 1000L);
    }
    /**
     * 统计当前多容器化的情况
     */
    public void commitContainerInfo(final App app, final Context context) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // Collection starts 5000 ms later on a fresh thread, so the process and memory queries
            // never run on the main looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Map<String, String> datas = new HashMap<>();
                                String name = ProcessUtils.getProcessName();
                                datas.put("currentProcessName", name);
                                IDeviceInfoProxy deviceInfoProxy = RVProxy.get(IDeviceInfoProxy.class);
                                datas.put("browserPhoneClass", deviceInfoProxy.getDeviceLevel() + "");
                                // 获取子进程的个数
                                int wmlProcessNum = 0;
                                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
                                // Counts running processes whose name contains :wml; package names
                                // contain no colon, so the main process is not counted.
                                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                                    if (!TextUtils.isEmpty(appProcessInfo.processName) && appProcessInfo.processName.contains(":wml")) {
                                        wmlProcessNum++;
                                    }
                                }
                                datas.put("currentProcessNum", wmlProcessNum + "");

                                // 统计当前进程内存
                                int mainProcessPid = 0, subProcessPid = 0;
                                // 判断当前进程是否是主进程
                                if (!ProcessUtils.isMainProcess()) {
                                    mainProcessPid = ProcessMemoryUtils.getProcessPid(context.getPackageName(), context);
                                    subProcessPid = Process.myPid();
                                } else {
                                    mainProcessPid = Process.myPid();
                                    subProcessPid = ProcessMemoryUtils.getProcessPid(name, context);
                                }
                                // In a sub process, the main pid is found by package name and the
                                // current pid is the sub one. In the main process, the current pid
                                // is the main one and the other is found by the current process
                                // name.
                                float mainProcessMemory = ProcessMemoryUtils.getMemoryData(mainProcessPid, context);
                                float subProcessMemory = ProcessMemoryUtils.getMemoryData(subProcessPid, context);
                                float totalMemory = ProcessMemoryUtils.getDeviceTotalMemory();
                                datas.put("mainProcessMemory", String.valueOf(mainProcessMemory));
                                datas.put("subProcessMemory", String.valueOf(subProcessMemory));
                                // Percent of device memory: 200 of 4000 gives 5.0.
                                datas.put("mainProcessMemoryRate", String.valueOf(mainProcessMemory / totalMemory * 100));
                                datas.put("subProcessMemoryRate", String.valueOf(subProcessMemory / totalMemory * 100));
                                datas.put("deviceTotalMemory", String.valueOf(totalMemory));

                                RVProxy.get(ITriverMonitorProxy.class).addDatas2Performance(app, "multiContainerInfo", datas);

                                try {
                                    // Logging has its own catch, so a failure there happens after
                                    // the data was already submitted and goes no further.
                                    for (Map.Entry<String,String> entry: datas.entrySet()) {
                                        RVLogger.d(LOG_TAG, "commitContainerInfo: "+entry.getKey()+","+entry.getValue());
                                    }
                                }catch (Exception ignore){
                                }
                            } catch (Throwable t) {
                                RVLogger.e(LOG_TAG, "commitContainerInfo exception:", t);
                            }
                        }
                    }).start();
                }
            }, 5000);
        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (app != null) {
            // Extensions of ActivityResultPoint on this app receive the result first, whether or
            // not a web view also gets it.
            ActivityResultPoint activityResultPoint = ExtensionPoint.as(ActivityResultPoint.class).node(app).create();
            activityResultPoint.onActivityResult(requestCode, resultCode, data);
            try{
                View webView = this.app.getEngineProxy().getTopRender().getView();
                // If the top render's view is missing or is not the web view that last broadcast,
                // the matching embedded webview gets the result instead; otherwise the top view
                // takes it.
                if(webView ==null || webView.hashCode() != this.webViewId  ){
                    PageNode rootPage = (PageNode)this.app.getEngineProxy().getTopRender().getPage();
                    for(IEmbedView view: rootPage.getPageContext().getEmbedViewManager().findAllEmbedView()){
                        if("webview".equals(view.getType())){
                            View webViewWrapper = view.getView(0,0,"","",null);
                            if(webViewWrapper!=null && webViewWrapper.hashCode() == this.webViewId){
                                // A wrapper is either the WMLTRWebView itself or holds one under
                                // triver_webview_id; the first match receives the result and the
                                // method returns.
                                if(webViewWrapper instanceof WMLTRWebView){
                                    ((WMLTRWebView)webViewWrapper).onActivityResult(requestCode, resultCode, data);
                                    return;
                                }else{
                                    View realWebView = webViewWrapper.findViewById(R.id.triver_webview_id);
                                    if(realWebView instanceof WMLTRWebView){
                                        ((WMLTRWebView)realWebView).onActivityResult(requestCode, resultCode, data);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // The same two cases apply to the top view; if neither is a WMLTRWebView, the
                    // result goes only to the extensions.
                    if(webView instanceof WMLTRWebView){
                        ((WMLTRWebView)webView).onActivityResult(requestCode, resultCode, data);
                    }else{
                        View realWebView = webView.findViewById(R.id.triver_webview_id);
                        if(realWebView instanceof WMLTRWebView){
                            ((WMLTRWebView)realWebView).onActivityResult(requestCode, resultCode, data);
                        }
                    }

                }
            }catch (Exception ex){
                // Failures such as a missing top render or a page that is not a PageNode are
                // logged as warnings; extensions were already notified.
                Log.w(LOG_TAG,"onActivityResult: ",ex);
            }
        }

    }


    class InsideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra resets the id to 0.
            webViewId = intent.getIntExtra("from-webview-id",0);
        }
    }
}
