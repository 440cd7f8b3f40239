/*
 * Base activity that reads the app's dark-mode setting, injects routed fields, registers itself
 * with ActivityUtils and sets the status bar mode when created. It then subscribes to the app's
 * foreground and background events on the Bus, so subclasses can override onBackToFront and
 * onFrontToBack. Both Bus receivers are keyed by this activity and named after the runtime class,
 * and onDestroy removes them by those same names, so the names in listenBackAndFront and onDestroy
 * have to stay in step. It also offers a one-shot first-entry check, a login query through the
 * routed AccountService, and a holder for the current fragment's SPM string.
 */
package com.alibaba.aliyun.uikit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.ActivityUtils;
import com.alibaba.android.utils.app.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AliyunBaseActivity extends AppCompatActivity {

    private String currentFragmentSPM;
    /**
     * Starts true; isFirstIn flips it atomically, so only one caller ever sees true.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);
    protected boolean isDark;

    public boolean iSImmersive() {
        return true;
    }

    /**
     * 初始化透明的状态栏
     */
    private void initTransparentStatusBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        Window window = getWindow();
        int _panication = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.clearFlags(_panication);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
    }

    public String getCurrentFragmentSPM() {
        return currentFragmentSPM;
    }

    public void setCurrentFragmentSPM(String currentFragmentSPM) {
        this.currentFragmentSPM = currentFragmentSPM;
    }

    public boolean isDark() {
        return isDark;
    }

    public boolean isFirstIn() {
        // compareAndSet succeeds only while the flag is still true, so the first call returns true
        // and sets it false, and every later call returns false, even across threads.
        return isFirstInFlag.compareAndSet(true, false);
    }

    @Deprecated
    public boolean isLogin() {
        boolean isLogin = false;
        // Any exception from the routed lookup or from isLogin itself is logged, and the method
        // falls back to false.
        try {
            isLogin = ARouter.getInstance().navigation(AccountService.class).isLogin();
        } catch (Exception e) {
            Logger.error("actions_", "获取登陆状态失败！" + e.getMessage());
        }
        return isLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the status bar call below, which is passed its inverse.
        isDark = DarkModeUtil.isAppDarkMode(this);

        ARouter.getInstance().inject(this);
        //注册activity
        ActivityUtils.registerActivity(this);

        StatusBarTool.Companion.setStatusBarModeRes(this, !isDark, R.color.color_status_bar);

        listenBackAndFront();
    }

    public void onBackToFront() {
    }

    public void onFrontToBack() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.unregisterActivity(this);
        // Both names must match the receivers built in listenBackAndFront: the first is the
        // canonical name plus the suffix, the second is the plain class name.
        Bus.getInstance().unregist(this, getClass().getCanonicalName() + "Front-Listen");
        Bus.getInstance().unregist(this, getClass().getName());
    }

    private void listenBackAndFront() {
        // Each receiver only forwards to an overridable hook; its Bus key is this activity, which
        // onDestroy uses to remove it again.
        Receiver receiver = new Receiver(getClass().getCanonicalName() + "Front-Listen") {
            @Override
            public void onReceiver(Map<String, Object> source, Bundle data) {
                onBackToFront();
            }
        };

        Bus.getInstance().regist(this, "app进入前台", receiver);

        Receiver receiver1 = new Receiver(getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> source, Bundle data) {
                onFrontToBack();
            }
        };

        Bus.getInstance().regist(this, "app进入后台", receiver1);
    }
}
