/*
 * Base activity that injects routed fields when created and registers itself with ActivityUtils.
 * It makes the status bar transparent unless a subclass overrides iSImmersive to return false. It
 * subscribes to the app's foreground and background Bus events, which call the overridable
 * onBackToFront and onFrontToBack hooks. It also holds the current fragment's SPM object and a
 * one-shot first-entry flag read through isFirstIn.
 */
package com.alibaba.aliyun.uikit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.ActivityUtils;
import com.alibaba.android.utils.app.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有App Activity的基类
 */
public class AliyunBaseCompatActivity extends AppCompatActivity {

    public static final String TAG = "AliyunBaseCompatAC";

    public SPM currentSPM;

    public AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    public SPM getCurrentFragmentSPM() {
        return currentSPM;
    }

    /**
     * 是否让状态栏透明化
     */
    public boolean iSImmersive() {
        return true;
    }

    /**
     * 初始化透明的状态栏
     */
    public final void initTransparentStatusBar() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        Window window = getWindow();
        int _panication = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // Translucent flags are cleared because they take precedence over setStatusBarColor, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so the window paints the bar colours set
        // after it.
        window.clearFlags(_panication);
        // Layout-fullscreen lets content draw under the now transparent status bar, and the
        // light-status-bar flag asks for dark icons on it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);


    }

    public boolean isFirstIn() {
        // Returns true on the first call only; because the flag is public, setting it back to true
        // re-arms the check.
        return isFirstInFlag.compareAndSet(true, false);
    }

    /**
     * 获取当前用户登录态
     *
     * @return true 已登录 false 未登录
     */
    @Deprecated
    public boolean isLogin() {
        boolean isLogin = false;
        // Any failure of the routed lookup or of isLogin is logged and reported as false.
        try {
            isLogin = ARouter.getInstance().navigation(AccountService.class).isLogin();
        } catch (Exception e) {
            Logger.error("actions_", "获取登陆状态失败！" + e.getMessage());
        }
        return isLogin;
    }


    /**
     * 进入前台时回调
     */
    public void onBackToFront() {
    }


    /**
     * 进入后台时回调
     */
    public void onFrontToBack() {
    }

    public final void listenBackAndFront() {
        // Receiver names follow the runtime class, so each subclass gets its own pair on the Bus,
        // keyed by this activity.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARouter.getInstance().inject(this);
        //注册activity
        ActivityUtils.registerActivity(this);

        // Subclasses opt out of the transparent bar by overriding iSImmersive; it is read once,
        // here.
        if (iSImmersive()) {
            initTransparentStatusBar();
        }

        listenBackAndFront();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.unregisterActivity(this);
    }

    public void setCurrentFragmentSPM(SPM currentSPM) {
        this.currentSPM = currentSPM;
    }

}
