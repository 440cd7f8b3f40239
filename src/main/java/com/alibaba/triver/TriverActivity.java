/*
 * Runs one mini-app inside an Android activity. onCreate starts the runtime and reads the start
 * intent's token, app id and StartClientBundle; if any of these is missing or reading throws, it
 * finishes at once and tells the server over IPC to release the start. On success it builds an
 * ActivityHelper, whose createAppContext joins a loading controller and the layout containers into
 * a TriverAppContext, then registers the app node, a local user-cancel receiver and a
 * TriverContainerHelper. Later lifecycle callbacks are passed on to the helpers and to
 * TriverLifecyclePoint, and each exit path sends a release message before anything else.
 */
package com.alibaba.triver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcClientKernelUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.app.TriverLoadingController;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.TriverContainerHelper;
import com.alibaba.triver.impl.TriverLogPrinter;
import com.alibaba.triver.ipc.IpcAppNodeRegistry;
import com.alibaba.triver.kit.api.style.ActivityStyleHelper;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.point.TriverLifecyclePoint;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TriverActivity extends AppCompatActivity {

    private static final String TAG = "TriverActivity";

    protected ActivityHelper activityHelper;
    private boolean mHasMoveToBackground = false;
    /**
     * Set in attachBaseContext and reported in onCreate as the "attachContext" performance stage,
     * so app-start timing includes the time before onCreate.
     */
    private long attachelapsedRealtime;
    /**
     * Stays null when onCreate returns early, which is why finish, onDestroy and the other
     * callbacks check it first.
     */
    protected TriverContainerHelper containerHelper;
    private UserCancelBroadcastReceiver mUserCancelBroadcast;
    /**
     * The "record_token" intent extra, or -1 when the extra is absent; it is sent with the app id
     * in every release message.
     */
    private long mToken;
    private volatile long mLastWVTargetHash;
    /**
     * First taken from the "record_id" extra, then replaced by "_ariver_appid" whenever the bundle
     * has startParams, even if that key is absent and the value becomes null.
     */
    private String mAppId;
    private String mOrgUrl;
    /**
     * 1 only when startParams holds exactly "1" under "_loading_type"; any other value, or a
     * missing key, gives 0. It is handed to the loading controller in createAppContext.
     */
    private int mLoadingType;

    public TriverActivity() {
        RVLogger.printPerformanceLog("Container", "Activity construction");
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Recorded after super.attachBaseContext so the timestamp marks when the context is
        // attached.
        attachelapsedRealtime = SystemClock.elapsedRealtime();
        RVLogger.printPerformanceLog("Container", "Activity attachBaseContext");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RVLogger.printPerformanceLog("Container", "Activity onCreate");
        // The printer is set before init, presumably so that logging during startup already goes
        // through TriverLogPrinter.
        RVInitializer.setPrinter(new TriverLogPrinter());
        RVInitializer.init(getApplication());
        //default false
        RVProxy.get(ITriverToolsProxy.class).setToolsOpen(false);
        ExtensionPoint.as(TriverLifecyclePoint.class).create().onCreate();

        Intent startIntent = getIntent();
        try {
            // A null intent ends the activity without any release message, because no token or app
            // id has been read yet. Removing the whole task only when this is its root avoids
            // closing a task that other activities share.
            if (startIntent == null) {
                Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "intent is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                    return;
                } else {
                    RVLogger.e(TAG, "intent is null, finish");
                    finish();
                    return;
                }
            }
            // Extras are unmarshalled with this activity's class loader so that the app-defined
            // Parcelables inside them can be found.
            startIntent.setExtrasClassLoader(getClassLoader());
            mToken = startIntent.getLongExtra("record_token", -1);
            mAppId = startIntent.getStringExtra("record_id");

            // From here on the token and app id are known, so each failure path also sends both
            // release messages (codes 202 and 2) to the server.
            if (startIntent.getExtras() == null) {
                Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "startClientBundle is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                } else {
                    RVLogger.e(TAG, "startClientBundle is null, finish");
                    finish();
                }
                releaseProxy(mAppId, mToken);
                releaseRecord(mAppId, mToken);
                return;
            }

            // The Bundle returned by getExtras gets the same class loader before the
            // StartClientBundle Parcelable is read out of it.
            startIntent.getExtras().setClassLoader(getClassLoader());
            StartClientBundle startClientBundle = BundleUtils.getParcelable(startIntent.getExtras(), "ariverStartBundle");
            if (null == startClientBundle) {
                Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "startClientBundle is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                } else {
                    RVLogger.e(TAG, "startClientBundle is null, finish");
                    finish();
                }
                releaseProxy(mAppId, mToken);
                releaseRecord(mAppId, mToken);
                return;
            }
            // Name and logo from startParams travel to the loading UI as an EntryInfo inside
            // sceneParams, which is created here if the bundle had none.
            if (null != startClientBundle.startParams) {
                EntryInfo entryInfo = new EntryInfo();
                entryInfo.title = startClientBundle.startParams.getString("_name");
                entryInfo.iconUrl = startClientBundle.startParams.getString("_logo");
                if (null == startClientBundle.sceneParams) {
                    startClientBundle.sceneParams = new Bundle();
                }
                startClientBundle.sceneParams.putParcelable("entryInfo", entryInfo);
                mLoadingType = "1".equals(startClientBundle.startParams.getString("_loading_type")) ? 1 : 0;

                /*
                 *appid
                 */
                mAppId = startClientBundle.startParams.getString("_ariver_appid");
                mOrgUrl = startClientBundle.startParams.getString("ori_url");
            }
            // A missing sceneParams, or a missing "isToolsOpen" key, leaves tools off because
            // getBoolean returns false.
            if (startClientBundle.sceneParams != null && startClientBundle.sceneParams.getBoolean("isToolsOpen")) {
                RVProxy.get(ITriverToolsProxy.class).setToolsOpen(true);
            } else {
                //default false
                RVProxy.get(ITriverToolsProxy.class).setToolsOpen(false);
            }
        } catch (Exception e) {

            // Any exception while reading the intent gets the same teardown as a missing bundle: a
            // toast, a finish, and both release messages.
            RVLogger.e(TAG, "onCreate fail:", e);
            Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();

            if (isTaskRoot()) {
                RVLogger.e(TAG, "onCreate exception, finishAndRemoveTask");
                finishAndRemoveTask();
            } else {
                RVLogger.e(TAG, "onCreate exception, finish");
                finish();
            }
            releaseProxy(mAppId, mToken);
            releaseRecord(mAppId, mToken);
            return;
        }

        RVProxy.get(RVMonitor.class).flowLog("START_APP_SUCCESS",
                null,
                "AppStart",
                mAppId,
                null,
                null);

        // do start anim
        ContainerAnimModel animModel = (ContainerAnimModel) getIntent().getSerializableExtra("containerAnim");
        // The start animation only applies when the launcher put a ContainerAnimModel under
        // "containerAnim"; otherwise the system default transition is used.
        if (null != animModel) {
            overridePendingTransition(animModel.frontEnterAnim, animModel.backgroundEnterAnim);
        }

        RVLogger.printPerformanceLog("Container", "First loading show");
        // The anonymous subclass supplies this container's AppContext. It looks up views by id, so
        // it can only find them once setContentView has run.
        activityHelper = new ActivityHelper(this) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                RVLogger.printPerformanceLog("Container", "End app create");
                // The controller gets both the app and the loading-container view, so the loading
                // UI it drives is tied to this app instance.
                TriverLoadingController loadingController = new TriverLoadingController(TriverActivity.this, app);
                loadingController.setLoadingType(mLoadingType);
                loadingController.bindApp(app);
                loadingController.bindView(TriverActivity.this.findViewById(R.id.triver_loading_container));

                return new TriverAppContext(getApp(), loadingController, (ViewGroup) activity.findViewById(R.id.fragment_container),
                        (ViewGroup) activity.findViewById(R.id.tab_container), TriverActivity.this);
            }
        };
        // setupParams reads the intent before the layout is set, and activityHelper.onCreate runs
        // only after it, in that order.
        activityHelper.setupParams(getIntent());
        setContentView(R.layout.triver_activity_main);

        activityHelper.onCreate();
        // The preload extension receives the app created by activityHelper.onCreate; it may be
        // null if the app was not created.
        ExtensionPoint.as(OnPreloadPoint.class).create().createAppContext(activityHelper.getApp());

        RVLogger.printPerformanceLog("Container", "Start app create");

        // A fresh launch is tagged "normal"; onNewIntent retags the same app as "keepAlive".
        RVProxy.get(ITriverMonitorProxy.class).addData2Performance(activityHelper.getApp(),
                "appStartType", "normal");

        RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(activityHelper.getApp(),
                "attachContext", attachelapsedRealtime);

        RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(activityHelper.getApp(),
                "activityCreated");

        ActivityStyleHelper.changeStyle(this, true);
        // The cast assumes the helper's App is an AppNode; registering it lets IPC code find this
        // app by node.
        IpcAppNodeRegistry.addAppNode((AppNode) activityHelper.getApp());
        mUserCancelBroadcast = new UserCancelBroadcastReceiver();
        // The receiver lets a back press during loading report a user cancel. It is unregistered
        // either after its first report or in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserCancelBroadcast, new IntentFilter("triver_user_cancel_broadcast_action"));
        containerHelper = new TriverContainerHelper(this);
        containerHelper.onCreate(activityHelper.getApp());
        containerHelper.commitContainerInfo(activityHelper.getApp(), getApplicationContext());
    }

    /**
     * Uses the exit pair of the same ContainerAnimModel that supplied the enter animation. Callers
     * invoke it right after finishing or moving to back so the override applies to that
     * transition.
     */
    private void doExitAnim() {
        if (getIntent() != null) {
            ContainerAnimModel outAnimModel = (ContainerAnimModel) getIntent().getSerializableExtra("containerAnim");
            if (null != outAnimModel) {
                overridePendingTransition(outAnimModel.frontExitAnim, outAnimModel.backgroundExitAnim);
            }
        }

    }

    /**
     * Sends message 202 with the start token and app id. Errors are logged and swallowed, so a
     * failed IPC call never blocks finishing.
     */
    private void releaseProxy(final String appId, final long token) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("startToken", token);
            bundle.putString("appId", appId);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App", 202, bundle);
        } catch (Exception e) {
            RVLogger.e(TAG, "startClientBundle is null, finish", e);
        }

    }

    /**
     * Sends message 2 with the same payload; it is sent only on onCreate's early-failure paths,
     * together with releaseProxy.
     */
    private void releaseRecord(final String appId, final long token) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("startToken", token);
            bundle.putString("appId", appId);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App", 2, bundle);
        } catch (Exception e) {
            RVLogger.e(TAG, "startClientBundle is null, finish", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (activityHelper != null) {
            // Only the first back event counts (repeat count 0), so holding the key does not
            // broadcast several cancels.
            boolean isBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            // While the app does not exist yet, the cancel broadcast lets the receiver record a
            // user cancel; the key is still passed to the helper below.
            if (isBack && activityHelper.getApp() == null) {//App isn't completed at that time,send broadcast to stop app
                Intent intent = new Intent("triver_user_cancel_broadcast_action");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            return activityHelper.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RVProxy.get(ITriverMonitorProxy.class).addData2Performance(activityHelper.getApp(),
                "appStartType", "keepAlive");

        RVProxy.get(RVMonitor.class).flowLog("RESTART_APP_SUCCESS",
                null,
                "AppStart",
                mAppId,
                null,
                null);
        // A new intent on a running activity counts as the app coming back to the foreground.
        ExtensionPoint.as(TriverLifecyclePoint.class).create().onMoveForeground(mAppId, mOrgUrl, null);
        if (activityHelper != null) {
            activityHelper.onNewIntent(intent);
        }
        // setIntent runs last so that later getIntent calls, such as doExitAnim, see the new
        // intent's animation extras.
        setIntent(intent);
    }

    @Override
    public void finish() {
        // The release message is sent before super.finish. The helpers are torn down afterwards,
        // and the exit animation is applied right after the finish call so that it takes effect.
        releaseProxy(mAppId, mToken);
        // Passes null when onCreate ended early, because finish is also reached from those paths
        // before activityHelper exists.
        ExtensionPoint.as(OnPreloadPoint.class).create().closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);
        super.finish();
        if (activityHelper != null) {
            activityHelper.doCommonDestroy();
        }
        if (containerHelper != null) {
            containerHelper.onDestroy();
        }
        doExitAnim();
        RVProxy.get(RVMonitor.class).flowLog("APP_EXIT_SUCCESS",
                null,
                "AppExit",
                mAppId,
                null,
                null);
    }

    @Override
    public void finishAndRemoveTask() {
        // Same sequence as finish, but the task is removed as well.
        releaseProxy(mAppId, mToken);
        ExtensionPoint.as(OnPreloadPoint.class).create().closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);
        super.finishAndRemoveTask();
        if (activityHelper != null) {
            activityHelper.doCommonDestroy();
        }
        if (containerHelper != null) {
            containerHelper.onDestroy();
        }
        doExitAnim();
        RVProxy.get(RVMonitor.class).flowLog("APP_EXIT_SUCCESS",
                null,
                "AppExit",
                mAppId,
                null,
                null);
    }

    @Override
    protected void onDestroy() {
        if (activityHelper != null) {
            // doCommonDestroy may already have run from finish; cleanData on the container helper
            // is called only here.
            activityHelper.doCommonDestroy();
            if (containerHelper != null) {
                containerHelper.onDestroy();
                containerHelper.cleanData();
            }
            super.onDestroy();
        } else {
            super.onDestroy();
        }
        // The receiver may already have unregistered itself and cleared the field after reporting
        // a cancel, so the null check avoids unregistering twice.
        if (mUserCancelBroadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserCancelBroadcast);
            mUserCancelBroadcast = null;
        }
        // The lifecycle point is told of destruction even when onCreate ended early, in which case
        // the app id or URL may be null.
        ExtensionPoint.as(TriverLifecyclePoint.class).create().onDestroy(mAppId, mOrgUrl, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The extension point is notified before the helper, after the framework's own pause.
        ExtensionPoint.as(TriverLifecyclePoint.class).create().onPause(mAppId, mOrgUrl, null);
        if (activityHelper != null) {
            activityHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extension point is notified first, then the app helper, then the container helper.
        ExtensionPoint.as(TriverLifecyclePoint.class).create().onResume(mAppId, mOrgUrl, null);
        if (activityHelper != null) {
            activityHelper.onResume();
        }
        if (containerHelper != null) {
            containerHelper.onResume();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (activityHelper != null) {
            activityHelper.onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (activityHelper != null) {
            activityHelper.onUserInteraction();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {

        // The release message is sent even if the move fails. The background steps below run only
        // when super reports that the task really moved.
        releaseProxy(mAppId, mToken);
        boolean ret = super.moveTaskToBack(nonRoot);
        if (ret) {
            ExtensionPoint.as(OnPreloadPoint.class).create().closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);
            if (activityHelper != null) {
                ExtensionPoint.as(TriverLifecyclePoint.class).create().onMoveBackground(mAppId, mOrgUrl, null);
                // Message 101 is sent through the app so the server can mark this app as being in
                // the background.
                IpcClientUtils.sendMsgToServerByApp(activityHelper.getApp(), 101, null);
                doExitAnim();
            }
            if (containerHelper != null) {
                containerHelper.moveTaskToBack();
            }
            RVProxy.get(RVMonitor.class).flowLog("APP_MOVE_BACKGROUND_SUCCESS",
                    null,
                    "AppExit",
                    mAppId,
                    null,
                    null);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the container helper, which is null when onCreate
        // ended early.
        if (containerHelper != null) {
            containerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are rebroadcast locally with the request code and grant results only; the
        // permission names are not included.
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The token from the launch intent, or -1 if the intent had none.
     */
    public long getStartToken() {
        return mToken;
    }

    /**
     * Reports a "userCancel" launch when the back key is pressed before the first page has set
     * "js_pageLoaded" in sceneParams. A missing helper, app or sceneParams also counts as not
     * loaded.
     */
    class UserCancelBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (activityHelper == null || activityHelper.getApp() == null || activityHelper.getApp().getSceneParams() == null || !activityHelper.getApp().getSceneParams().getBoolean("js_pageLoaded")) {
                    String appVersion = null;
                    String from = null;
                    String templateId = null;
                    if (activityHelper != null && activityHelper.getApp() != null) {
                        // Once an app exists but is past its first page, the cancel is not
                        // reported and the receiver stays registered.
                        if (!activityHelper.getApp().isFirstPage()) {//not first page
                            return;
                        }
                        appVersion = activityHelper.getApp().getAppVersion();
                        // Developer version and template id are read only when an AppModel is
                        // attached; otherwise they stay null in the report.
                        if (activityHelper.getApp().getData(AppModel.class) != null) {
                            from = activityHelper.getApp().getData(AppModel.class).getAppInfoModel().getDeveloperVersion();
                            if (activityHelper.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig() != null) {
                                templateId = activityHelper.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig().getTemplateId();
                            }
                        }
                    }

                    // The launch is committed with the value 1.0 under the "userCancel" stage,
                    // with whatever version details were found.
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(mAppId,
                            appVersion,
                            from,
                            templateId,
                            "userCancel",
                            1.0d);

                    // Unregistering after the first report means later back presses cannot report
                    // the same cancel again.
                    if (mUserCancelBroadcast != null) {
                        LocalBroadcastManager.getInstance(TriverActivity.this).unregisterReceiver(mUserCancelBroadcast);
                        mUserCancelBroadcast = null;
                    }
                }
            } catch (Exception exception) {
                // Any failure while gathering details is printed and dropped, so a broadcast can
                // never crash the activity.
                ThrowableExtension.printStackTrace(exception);
            }
        }
    }


}
