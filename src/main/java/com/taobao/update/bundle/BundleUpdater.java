/*
 * Applies dynamic bundle updates that the update data source pushes to it, and ends the process
 * once an update has succeeded. The constructor registers this object as the "dynamic" listener,
 * so onUpdate passes each server payload to doUpdate. doUpdate runs a BundleUpdateFlowController
 * for either a rollback or the first listed bundle, and reports the outcome to the optional
 * PatchListener. A static listener list lets other code follow update steps through
 * notifyUpdateState and notifyFinish. Once FrameworkContext.sBundleUpdateSuccess is set,
 * onBackground schedules a repeating exit alarm and onExit kills the process after exitDelay.
 */
package com.taobao.update.bundle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.WrapperUtil;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.update.adapter.UpdateMonitor;
import com.taobao.update.bundle.history.UpdateTimeLine;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.datasource.local.LocalUpdateStore;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.framework.ServiceLocator;
import com.taobao.update.framework.UpdateResult;
import com.taobao.update.framework.UpdaterBase;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BundleUpdater 负责资源包的动态更新，"scan" 触发的更新不受 autoUpdate 限制。
 * 策略：由于集合iteror已不可进行add和remove操作，因此通知时先copy一份集合然后再操作。
 */
public class BundleUpdater extends UpdaterBase implements UpdateListener{
    /**
     * When false, only payloads whose processName equals "scan" in any case are applied; every
     * other payload makes doUpdate return false.
     */
    private boolean autoUpdate = true;
    /**
     * Set once onBackground has registered the exit receiver and alarm, so later moves to the
     * background in this instance do not register them again.
     */
    private boolean alarmScheduled= false;

    /**
     * Static and shared by all instances: onBackground and onExit set it false, and onForeground
     * sets it true.
     */
    public static boolean foreground = true;

    /**
     * Milliseconds that onExit waits before clearing activities and killing the process; a
     * constructor delay of 0 keeps this default of 5000.
     */
    private int exitDelay = 5000;
    /**
     * Constructing the updater also registers it with the data source and reports a pending
     * reboot. Example: BundleUpdater(0, true) keeps exitDelay at 5000 and enables automatic
     * updates.
     */
    public BundleUpdater(int delay,boolean autoupdate){
        if(delay!=0) {
            exitDelay = delay;
        }
        autoUpdate = autoupdate;
        // Boolean.valueOf is true only for "true" in any case, so an absent property or any other
        // value counts as false.
        boolean catchUpdate = Boolean.valueOf(System.getProperty("APK_INSTALLED","false"));
        // 安装新 APK 后清除已缓存的更新记录
        if(catchUpdate){
            RuntimeVariables.androidApplication.getSharedPreferences("dd_update", Context.MODE_PRIVATE).edit().clear().apply();
        }
        // Registering under the "dynamic" key routes those payloads to onUpdate.
        UpdateDataSource.getInstance().registerListener("dynamic",this);
        reportReboot();
    }

    /**
     * Callback for update progress; receivers are held in the static sUpdateStateListers list.
     */
    public interface UpdateStateLister {
        public void onStateUpdated(BundleUpdateStep step, boolean success, String info);
        public void onUpdateFinish(Boolean success);
    }

    /**
     * Shared static list; the notify methods iterate over a copy, so a listener may register or
     * unregister during a callback.
     */
    public static List<UpdateStateLister> sUpdateStateListers = new ArrayList<UpdateStateLister>();

    /**
     * A listener already in the list, compared by equals, is ignored, so each one is called at
     * most once per notification.
     */
    public static void registUpdateLister(UpdateStateLister lister) {
        if (!sUpdateStateListers.contains(lister)) {
            sUpdateStateListers.add(lister);
        }
    }

    public static void unRegistUpdateLister(UpdateStateLister lister) {
        if (sUpdateStateListers.contains(lister)) {
            sUpdateStateListers.remove(lister);
        }
    }

    /**
     * The trigger flag becomes doUpdate's force argument, which doUpdate does not read.
     */
    @Override
    public void onUpdate(boolean trigger, JSONObject json, String processName) {
        doUpdate(json,trigger,processName);
    }
    /**
     * Optional; while it is null, outcomes go unreported. Each call to patchProcessListener
     * replaces the previous listener rather than adding another.
     */
    private PatchListener patchListener;
    @Override
    public void patchProcessListener(PatchListener pathlistener){
        patchListener = pathlistener;
    }

    @Override
    public boolean doUpdate(JSONObject json, boolean force, String processName) {
        // Set before any check, so it is true even when this call returns false.
        Framework.updateHappend = true;
        try {
            // jsSwitch defaults to true. When it is false, when json is null, or when the
            // framework already reports an update, nothing is applied and the method returns
            // false.
            boolean jsswitch = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).getBoolean("jsSwitch", true);
            if (jsswitch && json != null && !Framework.isUpdated() ) {
                WrapperUtil.appendLog("server_response_"+UpdateUtils.getVersionName(),json);
                WrapperUtil.persisitKeyPointLog(UpdateUtils.getVersionName());
                UpdateResult result = null;
                // 追加外部触发更新接口，不受限制
                if("scan".equalsIgnoreCase(processName)|| autoUpdate){
                    if(patchListener!=null){
                        patchListener.patchStart();
                    }
                    // A payload with a rollback key ignores any bundles and runs the flow with an
                    // otherwise empty data object marked as rollback.
                    if (json.containsKey("rollback")) {
                        BundleUpdateData data = new BundleUpdateData();
                        data.rollback = true;
                        BundleUpdateFlowController controller = new BundleUpdateFlowController();
                        result = controller.execute(data, false, processName);
                    } else {
                        // Only the first entry of the bundles array is converted and applied. A
                        // missing or empty array returns false after patchStart has already been
                        // called.
                        if(json.getJSONArray("bundles")!=null&&!json.getJSONArray("bundles").isEmpty()) {
                            BundleUpdateData data = UpdateUtils.toJavaObject(json.getJSONArray("bundles").getJSONObject(0), BundleUpdateData.class);
                            BundleUpdateFlowController controller = new BundleUpdateFlowController();
                            result = controller.execute(data, false, processName);
                        }else{
                            return false;
                        }
                    }
                }else{
                    return false;
                }
                // Success clears the data source cache. A failure with error code -45 also clears
                // it, while any other failure keeps it; in both failure cases the listener
                // receives result.errorMsg.
                if (result != null && result.success == true) {
                    // 更新成功后,清除缓存文件
                    UpdateDataSource.getInstance().clearCache();
                    if(patchListener!=null){
                        patchListener.patchSuccess();
                    }
                }else{
                    if(result!=null&&result.errorCode == -45){
                        UpdateDataSource.getInstance().clearCache();
                        if(patchListener!=null){
                            patchListener.patchFailed(result.errorMsg);
                        }
                    }else{
                        if(patchListener!=null){
                            patchListener.patchFailed(result.errorMsg);
                        }
                    }
                }
                // True means the payload was handled, whether or not the update succeeded.
                return true;
            }
            return false;
        }catch(Throwable e){
            ThrowableExtension.printStackTrace(e);
            return true;
        }
    }

    /**
     * If a stored update timeline names a lastversion that differs from the current version name,
     * a reboot event carrying both versions is committed to the monitor. The stored timeline is
     * then cleared whether or not it matched, so each record is reported at most once. Example:
     * lastversion "1.0" with current "1.1" reports, while "1.1" with "1.1" only clears.
     */
    private void reportReboot(){
        String timestr = LocalUpdateStore.getInstance(FrameworkContext.getContext()).getSP("bundleupdatetimeline");
        if(!TextUtils.isEmpty(timestr)){
            UpdateTimeLine line = JSON.parseObject(timestr,UpdateTimeLine.class);
            if(line!=null&&!TextUtils.isEmpty(line.lastversion)&&!UpdateUtils.getVersionName().equals(line.lastversion)){
                line.reboottime = System.currentTimeMillis();//重启时间
                UpdateMonitor monitor = ServiceLocator.getInstance(UpdateMonitor.class);
                if(monitor!=null){
                    monitor.add("ddefficiency",true,"reboot","","",line.lastversion,UpdateUtils.getVersionName(),"");
                    monitor.commit("ddefficiency");
                }
            }
            LocalUpdateStore.getInstance(FrameworkContext.getContext()).updateSP("bundleupdatetimeline","");
        }

    }
    /**
     * The exit alarm is inexact and repeating. It first fires about 300000 ms (five minutes) from
     * now on the elapsed-realtime clock, then roughly every five minutes, and it wakes the device.
     */
    @Override
    public void onBackground(){
        foreground = false;
        //如果有资源包更新要杀死声明静默广播
        if (FrameworkContext.sBundleUpdateSuccess && !alarmScheduled) {
            BroadcastReceiver bundleInstalledExitAppReceiver = new BundleInstalledExitAppReceiver();
            // The receiver is registered on the application context for the same action that the
            // alarm's intent carries.
            RuntimeVariables.androidApplication.registerReceiver(bundleInstalledExitAppReceiver, new IntentFilter("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP"));
            AlarmManager am = (AlarmManager) RuntimeVariables.androidApplication.getSystemService(Context.ALARM_SERVICE);
            Intent exitAppIntent = new Intent(RuntimeVariables.androidApplication, BundleInstalledExitAppReceiver.class);
            exitAppIntent.setAction("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP");

            long firstTriggerTime = SystemClock.elapsedRealtime()+300000L;
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTriggerTime, 300000L,
                    PendingIntent.getBroadcast(RuntimeVariables.androidApplication, 0,exitAppIntent , PendingIntent.FLAG_UPDATE_CURRENT));
            alarmScheduled = true;
            Log.d("BundleInstaller", "设置杀掉进程定时器成功,开始触发时间："+firstTriggerTime+" 间隔重复时间： 300000");
        }
    }

    /**
     * Acts only after a successful bundle update: after exitDelay ms it clears the activity stack,
     * cancels the exit alarm, kills child processes and then kills this process. The Handler binds
     * to the calling thread's looper, so onExit must run on a thread that has one.
     */
    @Override
    public void onExit() {
        foreground = false;
        if (FrameworkContext.sBundleUpdateSuccess) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                      ActivityTaskMgr.getInstance().clearActivityStack();
                      BundleInstalledExitAppReceiver.cancelAlarmService();
                      UpdateUtils.killChildProcesses(FrameworkContext.getContext());
                      Process.killProcess(Process.myPid());
                }
            }, exitDelay);
        }
    }

    @Override
    public void onForeground() {
        foreground = true;
    }

    /**
     * Iterating over a snapshot avoids ConcurrentModificationException when a listener unregisters
     * itself; null entries are skipped.
     */
    public static void notifyUpdateState(BundleUpdateStep step, boolean success, String info) {
        List<UpdateStateLister> copy = new ArrayList<UpdateStateLister>(sUpdateStateListers);
        for (UpdateStateLister lister : copy) {
            if (lister != null) {
                lister.onStateUpdated(step, success, info);
            }
        }
    }

    /**
     * Uses the same snapshot rule as notifyUpdateState; the boolean is boxed for onUpdateFinish.
     */
    public static void notifyFinish(boolean result) {
        List<UpdateStateLister> copy = new ArrayList<UpdateStateLister>(sUpdateStateListers);
        for (UpdateStateLister lister : copy) {
            if (lister != null) {
                lister.onUpdateFinish(result);
            }
        }
    }
}
