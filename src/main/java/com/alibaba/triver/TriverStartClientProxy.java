/*
 * Starts a mini-app's container screen for an app record and supplies the fragment and prepare
 * controller the framework asks for. startClient picks a context to launch from and chooses the
 * target activity class. A ContainerLauncher pre-launch picks the class unless the start params
 * mark "_main_process" true; otherwise it falls back to TriverMainActivity. It then packs the
 * animation model and record id and token into the intent and starts the activity. A restart
 * (start params with isRestart) runs the pre-launch in the current process and starts without
 * animation, and any failure reverts the launch setting. createFragment and
 * createPrepareController return TriverFragment and TriverPrepareController instances.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.ContainerLauncher;
import com.alibaba.triver.container.TriverFragment;
import com.alibaba.triver.container.TriverMainActivity;
import com.alibaba.triver.resource.TriverPrepareController;

public class TriverStartClientProxy implements RVClientStarter {
    @Override
    public Class<? extends Activity> startClient(Context context, RVAppRecord record, Intent intent) {
        // Defaults used when record is null: no id and a token of -1, which still go into the
        // intent extras.
        String recordId = null;
        long recordToken = -1;
        RVAppRecord targetRecord = null;
        Bundle startArgs = null;
        if(context == null){
            // A null context is replaced by the application context so the later
            // getApplicationContext and animation-options calls have one.
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }
        //尝试寻找topActivity作为启动Activity
        Context startContext;
        // Starting from an Activity keeps the new screen in the caller's task, so the current top
        // activity is preferred over a non-Activity context.
        if(!(context instanceof Activity) ){
            startContext = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        } else {
            startContext = context;
        }
        // With no top activity the original context is used, and FLAG_ACTIVITY_NEW_TASK is added
        // because Android requires it when starting an activity from a non-Activity context.
        if(startContext == null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startContext = context;
        }
        if(record != null){
            startArgs = record.getStartParams();
            recordId = record.getAppId();
            recordToken = record.getStartToken();
            // A restart looks up the earlier record by restartFromToken; a non-null targetRecord
            // later selects the in-process pre-launch and the no-animation start.
            if(startArgs != null && BundleUtils.getBoolean(startArgs, "isRestart", false)){
                targetRecord = RVMain.getAppRecord(BundleUtils.getLong(startArgs, "restartFromToken"));
            }
        }

        boolean preAppLoaded = false;
        if(startArgs != null ){
            // The value is read as Object and parsed through toString, so both a Boolean true and
            // the string "TRUE" give true; any other value, or none, gives false.
            Object value = startArgs.get("_main_process");
            if(value != null){
                preAppLoaded = Boolean.parseBoolean(value.toString());
            }
        }
        ContainerLauncher.LaunchSetting launchSetting = null;
        // When the app is marked as preloaded, no pre-launch happens and the fallback
        // TriverMainActivity is used.
        if(!preAppLoaded){
            if(targetRecord != null){
                launchSetting = ContainerLauncher.getInstance().preLaunchActivityInCurrentProcess(context.getApplicationContext(), record,
                        targetRecord);
            } else {
                launchSetting = ContainerLauncher.getInstance().preLaunchActivity(context.getApplicationContext(), record);
            }
        }
        Class<? extends Activity> targetClass = launchSetting != null ? launchSetting.activityClazz : TriverMainActivity.class;
        RVLogger.d("AriverTriver:AppStarter", "target class:"+targetClass.getSimpleName());
        try {
            String framePageType = null;
            if(startArgs != null){
                framePageType = startArgs.getString("_frame_type");
                String oriUrl = startArgs.getString("ori_url");
                // A non-empty original URL becomes the intent's data URI.
                if (!TextUtils.isEmpty(oriUrl)){
                    intent.setData(Uri.parse(oriUrl));
                }
            }

            ContainerAnimModel model = new ContainerAnimModel();
            // Any frame type other than exactly "pubArea", including null, gets the "pri"
            // enter/exit animations; "pubArea" gets the left/right fragment slides.
            if(!"pubArea".equals(framePageType)){
                model.frontEnterAnim = R.anim.triver_pri_enter_up_in;
                model.backgroundEnterAnim = R.anim.triver_pri_enter_scale;
                model.frontExitAnim = R.anim.triver_pri_exit_scale;
                model.backgroundExitAnim = R.anim.triver_pri_exit_down_out;
            }else {
                model.frontEnterAnim = R.anim.ariver_fragment_translate_in_left;
                model.backgroundEnterAnim = R.anim.ariver_fragment_translate_out_left;
                model.frontExitAnim = R.anim.ariver_fragment_translate_in_right;
                model.backgroundExitAnim = R.anim.ariver_fragment_translate_out_right;
            }
            intent.putExtra("containerAnim", model);

            intent.putExtra("record_id", recordId);
            intent.putExtra("record_token", recordToken);

            // The same animation model and an elapsedRealtime timestamp (monotonic, unaffected by
            // wall-clock changes) are also kept in the record's scene params.
            if(record != null && record.getSceneParams() != null){
                record.getSceneParams().putSerializable("containerAnim", model);
                // 记录START_ACTIVITY的时间戳
                record.getSceneParams().putLong("startActivityTimeStamp", SystemClock.elapsedRealtime());
            }
            intent.setClass(startContext, targetClass);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, model.frontEnterAnim, model.backgroundEnterAnim);
            // startActivity(Intent, Bundle) with options needs API 16; below that, and for
            // restarts, the activity starts without the custom options.
            if(Build.VERSION.SDK_INT >= 16){
                if(targetRecord == null){
                    startContext.startActivity(intent, options.toBundle());
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startContext.startActivity(intent);
                }
            } else {
                if(targetRecord != null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                startContext.startActivity(intent);
            }
            RVLogger.d("AriverTriver:AppStarter", "start finish");
        } catch (Throwable t) {
            RVProxy.get(RVMonitor.class).errorLog("START_APP_FAIL", "StartClient exception", "AppStart", recordId, null, null);
            RVLogger.e("AriverTriver:AppStarter", "startClient exception:", t);
            ContainerLauncher.getInstance().revertLaunchSetting(launchSetting);
        }
        return targetClass;
    }

    @Override
    public synchronized Fragment createFragment(Context context, RVAppRecord record, Bundle bundle) {
        bundle.putString("record_id", record.getAppId());
        bundle.putLong("record_token", record.getStartToken());
        record.getSceneParams().putLong("startActivityTimeStamp", SystemClock.elapsedRealtime());

        return Fragment.instantiate(context, TriverFragment.class.getName(), bundle);
    }

    @Override
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        return new TriverPrepareController(prepareContext, prepareCallback);
    }
}
