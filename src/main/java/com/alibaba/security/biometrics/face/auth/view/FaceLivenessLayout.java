/*
 * Hosts the face liveness screen and coordinates six UI components: camera, title bar, hint,
 * action, bottom and start button. initWidgets builds them in a fixed order. It then starts them
 * after notifying SessionManager2 and lays them out around a center point derived from the display
 * size. The owning activity is passed in first because its config supplies the user name and
 * action count. Most public methods forward to one component behind a null check, so they do
 * nothing before initWidgets. The static lastErrorCode is shared by all instances, overwritten by
 * several state changes and read through getErrorCode.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.build.CameraComponent;
import com.alibaba.security.biometrics.build.BottomComponent;
import com.alibaba.security.biometrics.build.ActionComponent;
import com.alibaba.security.biometrics.build.StartButtonComponent;
import com.alibaba.security.biometrics.build.HintComponent;
import com.alibaba.security.biometrics.build.TitleBarComponent;
import com.alibaba.security.biometrics.build.SessionManager2;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;

public class FaceLivenessLayout extends RelativeLayout {
    private static final String TAG = "FaceLivenessLayout";
    /**
     * Starts at "-1" and is overwritten by startVerification, setStartButtonText,
     * onDetectionTimeout and onVerifyFailed; being static, it is not cleared by onDestroy.
     */
    private static String lastErrorCode = "-1";
    protected ActionComponent actionComponent;
    protected BottomComponent bottomComponent;
    protected CameraComponent cameraComponent;
    protected TitleBarComponent titleBarComponent;
    protected HintComponent hintComponent;
    protected StartButtonComponent startButtonComponent;
    protected FaceLivenessListener listener;
    protected FaceLivenessActivity activity;

    /**
     * Set by startAction and cleared one second later or by resetActionState.
     */
    private boolean clickLocked = false;
    /**
     * Turned off in initWidgets on API levels below 23, where the start button skips the scale
     * animation.
     */
    private boolean animationSupported = true;

    public FaceLivenessLayout(Context context) {
        super(context);
    }

    public FaceLivenessLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FaceLivenessLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public static String getErrorCode() {
        return lastErrorCode;
    }

    /**
     * Hands every existing component the same center point and mask width, in the same order used
     * by startComponents and onDestroy.
     */
    private void fitInScreen(Point center, int regionWidth) {
        LogUtil.debug(TAG, "[fitInScreen] start ...");
        if (this.cameraComponent != null) {
            this.cameraComponent.fitInScreen(center, regionWidth);
        }
        if (this.titleBarComponent != null) {
            this.titleBarComponent.fitInScreen(center, regionWidth);
        }
        if (this.startButtonComponent != null) {
            this.startButtonComponent.fitInScreen(center, regionWidth);
        }
        if (this.hintComponent != null) {
            this.hintComponent.fitInScreen(center, regionWidth);
        }
        if (this.actionComponent != null) {
            this.actionComponent.fitInScreen(center, regionWidth);
        }
        if (this.bottomComponent != null) {
            this.bottomComponent.fitInScreen(center, regionWidth);
        }
    }

    /**
     * SessionManager2 is notified before any component starts.
     */
    private void startComponents() {
        SessionManager2.getInstance().onStart();
        if (this.cameraComponent != null) {
            this.cameraComponent.start();
        }
        if (this.titleBarComponent != null) {
            this.titleBarComponent.start();
        }
        if (this.startButtonComponent != null) {
            this.startButtonComponent.start();
        }
        if (this.hintComponent != null) {
            this.hintComponent.start();
        }
        if (this.actionComponent != null) {
            this.actionComponent.start();
        }
        if (this.bottomComponent != null) {
            this.bottomComponent.start();
        }
    }

    /**
     * The unlock runs on a Handler bound to the calling thread's Looper, so this must be called
     * from a thread that has one, such as the UI thread. delayTime is passed unchanged to the
     * action component.
     */
    public void startAction(int delayTime) {
        if (this.actionComponent != null && !this.clickLocked) {
            // Ignore repeated calls for one second
            this.clickLocked = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    clickLocked = false;
                }
            }, 1000);
            this.actionComponent.startAction(delayTime);
        }
    }

    /**
     * Resets the action state only when the bottom component exists, but records "10041" either
     * way.
     */
    public void startVerification(int resId, FaceLivenessListener listener) {
        if (this.bottomComponent != null) {
            this.bottomComponent.startVerification(resId, listener);
            resetActionState();
        }
        lastErrorCode = "10041";
    }

    /**
     * Stores the activity first because the config reads below go through getActivity().
     * Components are created and initialised one at a time, then started, and only then fitted to
     * the screen; calling it again replaces every component.
     */
    public void initWidgets(FaceLivenessActivity activity) {
        LogUtil.debug(TAG, "[initWidgets] start ...");
        this.activity = activity;
        final WindowManager winowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = winowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // Mask size and center are scaled from a 750x1334 layout
        int maskWidth = displayWidth * 540 / 750;
        // With integer division, a 1080x1920 display gives a mask width of 1080*540/750 = 777 and
        // a center of (540, 1920*498/1334 = 716).
        Point center = new Point(displayWidth / 2, displayHeight * 498 / 1334);
        this.cameraComponent = new CameraComponent(this, winowManager);
        this.cameraComponent.init();
        this.titleBarComponent = new TitleBarComponent(this, winowManager, new TitleBarComponent
                .TitleBarListener() {
            @Override
            public void onCloseClicked() {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }

            @Override
            public void onSoundToggled(boolean enabled) {
                if (listener != null) {
                    listener.onSoundToggled(enabled);
                }
            }
        });
        this.titleBarComponent.init();
        this.hintComponent = new HintComponent(this, winowManager);
        this.hintComponent.init();
        this.actionComponent = new ActionComponent(this, winowManager, displayHeight, displayWidth);
        this.actionComponent.init();
        this.bottomComponent = new BottomComponent(this, winowManager);
        this.bottomComponent.init();
        String username = getActivity().getConfig().getParams().getString("KEY_USERNAME", "");
        this.bottomComponent.setUserName(username);
        // The action count defaults to 2; one action gives the start button a startY of 5, any
        // other count gives 10.
        int actionNum = getActivity().getConfig().getParams().getInt("KEY_ACTION_COUNT", 2);
        int startY = 0;
        if (actionNum == 1) {
            startY = 5;
        } else {
            startY = 10;
        }
        if (android.os.Build.VERSION.SDK_INT < 23) {
            animationSupported = false;
        }
        this.startButtonComponent = new StartButtonComponent(this, winowManager, new StartButtonComponent
                .StartButtonListener() {

            // Hides the button and, 500 ms later, either plays the mask scale animation (from 2.5
            // to 1.0, duration argument 280) while shrinking the camera view to 0.85, or, when
            // animation is off, shows the action component at once. Both paths end in
            // onStartAnimationEnd, read from the listener field at that moment.
            @Override
            public void onStartButtonClick() {
                LogUtil.debug(TAG, "... run onStartButtonClick");
                startButtonComponent.hide();
                hintComponent.onStartClicked();
                try {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LogUtil.debug(TAG, "... run startScale ...");
                            hintComponent.onScaleStart();
                            if (animationSupported) {
                                actionComponent.startScaleAnimation(2.5f, 1.0f, 280, new MaskView.AnimationListener() {
                                    @Override
                                    public void onAnimationStart() {
                                        cameraComponent.scale(0.85f);
                                    }

                                    @Override
                                    public void onAnimationEnd() {
                                        if (listener != null) {
                                            listener.onStartAnimationEnd();
                                        }
                                    }
                                });
                            } else {
                                actionComponent.show();
                                if (listener != null) {
                                    listener.onStartAnimationEnd();
                                }
                            }
                        }
                    }, 500);
                } catch (Throwable th) {
                    LogUtil.error(TAG, th);
                }
            }
        }, startY);
        this.startButtonComponent.init();
        // Starting follows all init calls and comes before fitInScreen.
        startComponents();
        fitInScreen(center, maskWidth);
        LogUtil.debug(TAG, "[initWidgets] ... end");
    }

    /**
     * Detect type updates are dropped while the action component is inactive; progress updates
     * below are passed on regardless.
     */
    public void updateDetectType(LivenessDetector.DetectType detectType) {
        if (this.actionComponent != null && this.actionComponent.isActive()) {
            this.actionComponent.updateDetectType(detectType);
        }
    }

    public void updateDetectProgress(LivenessDetector.DetectType detectType, int progress, int total) {
        if (this.actionComponent != null) {
            this.actionComponent.updateDetectProgress(detectType, progress, total);
        }
    }

    /**
     * Does nothing once onDestroy has cleared the activity; errors from posting are only logged.
     */
    public void postToUi(Runnable runnable) {
        if (this.activity != null) {
            try {
                this.activity.runOnUiThread(runnable);
            } catch (Throwable th) {
                LogUtil.error(TAG, th);
            }
        }
    }

    /**
     * Records "10001" even when no start button exists.
     */
    public void setStartButtonText(String text) {
        if (this.startButtonComponent != null) {
            this.startButtonComponent.setText(text);
        }
        lastErrorCode = "10001";
    }

    public void setPreviewEnabled(boolean enabled) {
        if (this.cameraComponent != null) {
            this.cameraComponent.setPreviewEnabled(enabled);
        }
    }

    /**
     * Destroys the components in the same order they were started. It then drops the listener and
     * activity, so later component callbacks reach no listener and postToUi does nothing.
     */
    public void onDestroy() {
        LogUtil.debug(TAG, "[onDestroy] start ...");
        if (this.cameraComponent != null) {
            this.cameraComponent.destroy();
        }
        if (this.titleBarComponent != null) {
            this.titleBarComponent.destroy();
        }
        if (this.startButtonComponent != null) {
            this.startButtonComponent.destroy();
        }
        if (this.hintComponent != null) {
            this.hintComponent.destroy();
        }
        if (this.actionComponent != null) {
            this.actionComponent.destroy();
        }
        if (this.bottomComponent != null) {
            this.bottomComponent.destroy();
        }
        this.listener = null;
        this.activity = null;
        LogUtil.debug(TAG, "[onDestroy] ... end");
    }

    /**
     * Clears animations, tip, progress and detect type before showing the new tip, and only while
     * the action component is active.
     */
    public void showTip(String tip) {
        if (this.actionComponent != null && this.actionComponent.isActive()) {
            resetActionState();
            this.actionComponent.showTip(tip);
        }
    }

    /**
     * The open argument only sets the sound state; whether the switch is shown comes from
     * K_SHOW_SOUND_SWITCH, which defaults to true. If the activity or title bar is missing, the
     * exception is logged and the sound state is left as it was.
     */
    public void updateSoundSwitch(boolean open) {
        if (this.titleBarComponent != null) {
            this.titleBarComponent.updateSoundSwitch();
        }
        try {
            if (this.activity.getConfig().getParams().getBoolean("K_SHOW_SOUND_SWITCH", true)) {
                this.titleBarComponent.showSoundSwitch();
            } else {
                this.titleBarComponent.hideSoundSwitch();
            }
            setTitleBarSoundEnable(open);
        } catch (Throwable th) {
            LogUtil.error(TAG, th);
        }

    }

    public void onResume() {
        if (cameraComponent != null) {
            cameraComponent.resume();
        }
    }

    /**
     * The title bar is refreshed after the mask changes, and only while the action component is
     * active.
     */
    public void setMaskEnabled(boolean scaling) {
        if (this.actionComponent != null && this.actionComponent.isActive()) {
            this.actionComponent.setMaskEnabled(scaling);
            refreshTitleBar();
        }
    }

    public void refreshTitleBar() {
        if (this.titleBarComponent != null) {
            this.titleBarComponent.refresh();
        }
    }

    /**
     * False when the start button is missing or disabled.
     */
    public boolean isStartEnabled() {
        if (this.startButtonComponent == null || !this.startButtonComponent.isEnabled()) {
            return false;
        }
        return true;
    }

    public boolean isStartVisible() {
        return this.startButtonComponent.isVisible();
    }

    /**
     * Also clears the click lock, so startAction takes effect immediately after a reset.
     */
    public void resetActionState() {
        if (this.actionComponent != null) {
            this.clickLocked = false;
            this.actionComponent.stopAnimations();
            this.actionComponent.resetTip();
            this.actionComponent.resetProgress();
            this.actionComponent.resetDetectType();
        }
    }

    public FaceLivenessActivity getActivity() {
        return this.activity;
    }

    public void stopDetection() {
        if (this.actionComponent != null) {
            this.actionComponent.stopDetection();
        }
    }

    /**
     * Shows the action component and records "10003", even when that component is missing.
     */
    public void onDetectionTimeout() {
        if (this.actionComponent != null) {
            this.actionComponent.show();
        }
        lastErrorCode = "10003";
    }

    public void onVerifyFailed() {
        if (this.bottomComponent != null) {
            this.bottomComponent.onVerifyFailed();
        }
        lastErrorCode = "10041";
    }

    /**
     * Dropped when called before initWidgets creates the camera component.
     */
    public void setCameraSurfaceViewListener(CameraSurfaceView.SurfaceViewListener listener) {
        if (this.cameraComponent != null) {
            this.cameraComponent.setSurfaceViewListener(listener);
        }
    }

    /**
     * This listener receives the close, sound-toggle and start-animation-end events; onDestroy
     * clears it.
     */
    public void setListener(FaceLivenessListener listener) {
        LogUtil.debug(TAG, "[setCallback] start ...");
        this.listener = listener;
        LogUtil.debug(TAG, "[setCallback] ... end");
    }

    public void setTitleBarSoundEnable(boolean enable) {
        if (this.titleBarComponent != null) {
            this.titleBarComponent.setSoundEnable(enable);
        }
    }

    /**
     * Events raised to the owner; the title bar and start button callbacks forward them only while
     * a listener is set.
     */
    public interface FaceLivenessListener {
        void onCloseClicked();

        void onErrorCode(int code, int subCode);

        void onSoundToggled(boolean enabled);

        void onStartAnimationEnd();
    }

}
