// Stand-in for the mini-app kernel's activity helper: it reads the start bundle from the container's intent, makes the
// app node and asks the container for its app context; back closes the container. No engine or pages run here.
package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public abstract class ActivityHelper {
    private final android.app.Activity activity;
    private StartClientBundle bundle;
    private App app;
    private AppContext appContext;

    public ActivityHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public ActivityHelper(androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
    }

    /** The host a support-library screen gives the app; none unless the screen's helper makes one. */
    protected AppContext createAppContext(App app, FragmentActivity activity) {
        return null;
    }

    /** The host an AndroidX screen gives the app; none unless the screen's helper makes one. */
    protected AppContext createAppContext(App app, androidx.fragment.app.FragmentActivity activity) {
        return null;
    }

    /** Called when the intent carries no start bundle; true when the screen took care of it. */
    public boolean handleStartClientBundleNull() {
        return false;
    }

    public StartClientBundle getStartClientBundle() {
        return bundle;
    }

    public void setupParams(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        bundle = extras == null ? null : BundleUtils.getParcelable(extras, "ariverStartBundle");
    }

    public void onCreate() {
        if (bundle == null) {
            handleStartClientBundleNull();
            return;
        }
        app = new AppNode(bundle.appId, bundle.startParams, bundle.sceneParams);
        appContext = activity instanceof FragmentActivity ? createAppContext(app, (FragmentActivity) activity)
                : createAppContext(app, (androidx.fragment.app.FragmentActivity) activity);
    }

    public App getApp() {
        return app;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        setupParams(intent);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onUserLeaveHint() {
    }

    public void onUserInteraction() {
    }

    public void doCommonDestroy() {
        app = null;
    }

    public void onStop() {
    }

    /** The screen is going: the app goes with it. */
    public void onDestroy() {
        doCommonDestroy();
    }

    public void finish() {
    }

    public void finishAndRemoveTask() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }
}
