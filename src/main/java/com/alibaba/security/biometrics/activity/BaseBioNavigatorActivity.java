/*
 * Gives the biometrics screens a shared window setup that is full screen, portrait and screen-on,
 * plus a common exit path. onCreate() removes the title bar before the base onCreate, sets up
 * display-cutout handling, routes the volume keys to the music stream and resets EventTracker.
 * onDestroy() detaches the manager from EventTracker and then resets it again. finish() plays the
 * exit transition chosen by the static transitionMode, and reportEvent() passes events on to
 * ActionDispatcher.
 */
package com.alibaba.security.biometrics.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ActionDispatcher;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.TransitionHelper;
import com.alibaba.security.biometrics.transition.TransitionMode;
import com.alibaba.security.common.utils.DeviceUtils;
import com.alibaba.security.common.utils.notch.HuaweiNotchUtils;
import com.alibaba.security.common.utils.notch.XiaomiNotchUtils;

/**
 * Base Activity for the biometrics screens
 */
public abstract class BaseBioNavigatorActivity extends BaseAlBioActivity {

    public final static String TAG = "BaseActivity";
    /**
     * Set once the activity has been paused
     */
    public boolean paused = false;

    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10008 = 10008;
    public static final int CODE_10009 = 10009;
    public static final int CODE_10010 = 10010;
    public static final int CODE_10012 = 10012;
    public static final int CODE_10013 = 10013;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
    public static final int CODE_20004 = 20004;
    public static final int CODE_20005 = 20005;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    /**
     * Exit animation
     */
    public static TransitionMode transitionMode;


    @Override
    public void finish() {
        super.finish();
        try {
            // transitionMode is static, so whichever value was set last applies to every screen. A
            // failure here is printed and does not undo the finish.
            TransitionHelper.applyExitTransition(this, transitionMode);
        } catch (Throwable e) {
            // 未知异常
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Disable title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content is added, which is why it comes before
        // super.onCreate and before a subclass calls setContentView.
        super.onCreate(savedInstanceState);
        // paused is reset here and set in onPause, and nothing in this class clears it on resume.
        paused = false;
        configureDisplayCutout();
        // While this screen is shown, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Configure window background resource
        getWindow().setBackgroundDrawableResource(R.drawable.rpsdk_face_win_bg);
        // Keep the screen on and go full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Because flag and mask are the same value, only FLAG_FULLSCREEN is set and the other
        // window flags are kept.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Each screen created starts with a fresh EventTracker.
        EventTracker.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is detached before the reset, which matches the reset done in onCreate.
        EventTracker.getInstance().setBiometricManager((BiometricManager) null);
        EventTracker.reset();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added lets the menu show, but it stays empty.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Hands an event over for dispatching
     *
     * @param eventType event type
     * @param eventCode event code
     */
    public void reportEvent(int eventType, int eventCode) {
        // The call goes straight to the static ActionDispatcher and uses no state of this
        // instance.
        ActionDispatcher.dispatch(eventType, eventCode);
    }

    private void configureDisplayCutout() {
        try {
            // From API 28, SHORT_EDGES lets the window extend into the cutout along the short
            // edges. Below API 28, the vendor helpers run only on Huawei or Xiaomi devices that
            // report a notch. Other devices keep the default layout, and any exception leaves the
            // window as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // full screen
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } else {
                if (DeviceUtils.isHuawei() && HuaweiNotchUtils.hasNotch(this)) {
                    HuaweiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
                } else if (DeviceUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
                    XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
