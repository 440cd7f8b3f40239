/*
 * Subclass of `WMLActivity` that passes finish, app open, URL navigation, return to an external
 * page and pop-to-home through `AppAliveManager`, so an app can be kept alive instead of
 * destroyed. `finish` either hides the app runtime and hands the activity to `keepAlive`, or asks
 * the manager to finish the app. `closeApp` is the way to really finish the activity.
 */
package com.taobao.windmill.bundle.alive;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.launcher.AppCodeLauncher;

public class WMLActivityX extends WMLActivity {
    /**
     * 代理了 finish 动作，需要保活时执行保活
     */
    @Override
    public void finish() {
        // Keep-alive needs both the manager's setting and `isValid()`; in any other case the app
        // is finished.
        if(AppAliveManager.getInstance().needKeepAlive() && isValid()) {
            if(getRuntimeInstance() != null && getRuntimeInstance().getAppLifecycleProxy() != null) {
                // The runtime is told the app is hidden before it is parked, to match a normal
                // leave.
                getRuntimeInstance().getAppLifecycleProxy().onAppHide(null);
            }
            AppAliveManager.getInstance().keepAlive(this, getAppCode());
        } else {
            AppAliveManager.getInstance().finishApp(this, getAppCode());
        }
    }

    public void closeApp() {
        // This skips the overridden `finish`, so the activity really closes rather than being kept
        // alive.
        super.finish();
    }

    @Override
    protected AppCodeModel onAppOpen(Intent intent) {
        AppCodeModel appCode;
        // A serialized `AppCodeModel` in the "appCode" extra wins; otherwise the app code is
        // parsed from the intent.
        if(intent.getSerializableExtra("appCode") instanceof AppCodeModel) {
            appCode = (AppCodeModel) intent.getSerializableExtra("appCode");
        } else {
            appCode = AppCodeLauncher.parseAppCode(intent);
        }

        AppAliveManager.getInstance().onAppOpened(appCode, this);
        return appCode;
    }

    @Override
    public boolean onStartActivityByUrl(String url) {
        AppAliveManager.getInstance().startActivityByUrl(this, getAppCode(), url);
        // It always returns true, marking the URL as handled by the manager.
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if(intent != null && intent.getBooleanExtra("_wml_task_adjustment", false)) {
            // `setFlags` replaces any flags already set, so the target starts in a separate new
            // task that is left out of recents.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean onBackToExternalPage(String url) {
        return AppAliveManager.getInstance().backToExternalPage(this, getAppCode());
    }

    @Override
    public void setTaskDescription(String label, Bitmap icon) {
        // `TaskDescription` needs API 21; below that, the call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(label, icon));
        }
    }

    @Override
    public void onPopToHome() {
        AppAliveManager.getInstance().popToHome(this, getAppCode());
    }

    @Override
    protected void onAddStack() {

    }
}
