/*
 * Drives the screen of a face liveness check: the camera preview with its cover image, a dimming
 * mask with concentric circles, a text and animated icon naming the face movement to make,
 * temporary tips, pass or fail badges and a full error page. initViews must run first, since it
 * looks up every child, wires the close and sound areas, rescales the layout once to the display
 * and resets the visible state. Other public methods then switch the circles between detected,
 * processing and result states and update the prompt. Most prompt updates are skipped while the
 * error page is visible, and the camera listener installed by setSurfaceListener holds back
 * preview frames then too. Text changes share two animations whose single listener is swapped on
 * each change, and promptBusy marks a text change in flight.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.build.EventRecorder;
import com.alibaba.security.biometrics.build.StringUtil;
import com.alibaba.security.biometrics.build.ViewAnimationUtil;
import com.alibaba.security.biometrics.build.ViewUtil;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;

/**
 * Subclasses may override onReset and onProgress, and the protected view fields let them reach the
 * children looked up in initViews.
 */
public class LivenessDetectActionLayout extends RelativeLayout {
    /**
     * Set through setCallback and may be null, in which case close and sound clicks only change
     * local state.
     */
    protected ActionCallback callback;

    protected RelativeLayout titleBar;
    protected View closeArea;
    /**
     * title bar close button
     */
    protected ImageView     closeButton;
    protected View soundSwitchArea;
    protected ImageView soundSwitchButton;

    CameraSurfaceView cameraSurfaceView;
    protected ImageView coverImage;

    // detect action
    protected TextView promptText;
    protected ImageView promptImage;
    protected ImageView promptImageBg;
    RelativeLayout tipsLayout;
    protected TextView  tipsTextView;
    ImageView tipsImageView;
    /**
     * Each Animation holds one listener, so showPromptWithAnimation and switchPromptText each
     * replace the other's listener on this shared instance before starting it.
     */
    Animation promptOutAnimation;
    Animation promptInAnimation;
    Animation shortcutAnimation;
    Animation alphaRepeatAnimation;
    View detectActionView;

    WindowManager windowManager;
    protected ImageView mask;
    protected View                                maskTop;
    protected View                                maskBottom;
    /**
     * The outer listener stored by setSurfaceListener; the wrapper installed there forwards events
     * to it.
     */
    CameraSurfaceView.CameraSurfaceListener surfaceListener;
    TextView                                mineText;
    TextView                                timeText;
    protected ImageView   circleInnerBackground;
    protected ImageView   circleInnerForeground;
    protected ImageView   circleOuterBackground;
    protected ImageView   circleOuterForeground;
    protected Animation   circleScaleAnimation;
    protected Animation   rotateClockAnimation;
    protected Animation   rotateAntiClockAnimation;
    protected ImageView   resultIconBackground;
    protected ImageView   resultIconOk;
    protected ImageView   resultIconFail;
    protected Animation   resultIconShowAnimation;
    protected TextView    frameInfoText;
    protected TextView    announceText;
    /**
     * 错误提示页面
     */
    protected RelativeLayout                    errorPromptLayout;
    /**
     * 错误提示页面标题
     */
    protected TextView                          errorTitleText;
    /**
     * 错误提示页面内容
     */
    protected TextView                          errorContentText;
    /**
     * 错误提示页面按钮返回
     */
    protected ImageView                         errorBackButton;
    /**
     * 错误提示页面按钮
     */
    protected Button                            errorButton;
    /**
     * Filled by fitLayoutToScreen with the scaled outer circle size, shared by both outer circle
     * views and read by getCircleBottom, so it stays null until initViews has run.
     */
    private   RelativeLayout.LayoutParams       circleOuterParams;
    /**
     * Scaled inner circle params, also lent to the outer background at the start of
     * playFaceDetectedAnimation so its scale animation begins from the inner circle's size.
     */
    private   RelativeLayout.LayoutParams       circleInnerParams;
    /**
     * Set when showActionPrompt starts and cleared when the in-animation ends or clearPrompt runs.
     */
    boolean promptBusy;
    private int counter;
    /**
     * Starts false, is flipped by the sound area click and is overwritten by setSoundEnable.
     */
    private   boolean                             soundEnabled;
    /**
     * Guards showProcessingView against a second run; only resetCircles clears it.
     */
    private   boolean                             processingShowing;
    private   Handler                             handler;

    public LivenessDetectActionLayout(Context context){
        super(context);
        counter = 0;
        // The no-argument Handler binds to the looper of the thread building the view, so
        // construction must happen on a thread with a looper such as the UI thread; showTips uses
        // it for the delayed hide.
        handler = new Handler();
    }

    public LivenessDetectActionLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        counter = 0;
        handler = new Handler();
    }

    public LivenessDetectActionLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        counter = 0;
        handler = new Handler();
    }

    /**
     * 获取动作icon
     *
     * @param detectType
     * @return
     */
    private int getActionIconRes(LivenessDetector.DetectType detectType) {
        // Returns -1 for null, NONE or any unlisted type, which showDetectAction treats as no
        // icon. Still variants share the drawable of their movement, and every yaw type shares one
        // drawable, as does every pitch type.
        int icon = -1;
        if (detectType != null) {
            switch (detectType) {
                case BLINK: // 眨眨眼
                case BLINK_STILL:
                    icon = R.drawable.face_guide_blink_anim;
                    break;
                case MOUTH: // 缓慢张口
                case MOUTH_STILL:
                    icon = R.drawable.face_guide_mouth_anim;
                    break;
                case POS_YAW: // 摇头
                case POS_YAW_RIGHT: // 向右摇头
                case POS_YAW_LEFT: // 向左摇头
                case YAW_STILL: // 保持一下
                    icon = R.drawable.face_guide_yaw_anim;
                    break;
                case POS_PITCH_DOWN: // 低低头
                case PITCH_STILL: // 保持一下
                case POS_PITCH_UP: // 抬抬头
                    icon = R.drawable.face_guide_pitch_anim;
                    break;
                case NONE:
                    break;
                default:
                    break;
            }
        }

        return icon;
    }

    /**
     * 获取动作指导提示语
     *
     * @param detectType
     * @return
     */
    private String getActionText(LivenessDetector.DetectType detectType) {
        // Starts as the empty string, so null, NONE and unlisted types yield empty text, which
        // showActionPrompt treats as a request to fade the current prompt out. YAW_STILL shares
        // the either-direction turn text, and PITCH_STILL shares the raise-head text rather than
        // the lower-head one.
        String promptText = "";
        if (detectType != null) {
            switch (detectType) {
                case BLINK: // 眨眨眼
                case BLINK_STILL:
                    promptText = getResources().getString(R.string.face_detect_action_blink);
                    break;
                case MOUTH: // 缓慢张口
                case MOUTH_STILL:
                    promptText = getResources().getString(R.string.face_detect_action_mounth);
                    break;
                case POS_YAW: // 摇头
                case YAW_STILL:
                    promptText = getResources().getString(R.string.face_detect_action_turn_right_or_left);
                    break;
                case POS_YAW_RIGHT: // 向右摇头
                    promptText = getResources().getString(R.string.face_detect_action_turn_right);
                    break;
                case POS_YAW_LEFT: // 向左摇头
                    promptText = getResources().getString(R.string.face_detect_action_turn_left);
                    break;
                case PITCH_STILL: // 保持一下
                case POS_PITCH_UP: // 抬抬头
                    promptText = getResources().getString(R.string.face_detect_action_raise_head);
                    break;
                case POS_PITCH_DOWN: // 低低头
                    promptText = getResources().getString(R.string.face_detect_action_pitch_down_head);
                    break;
                case NONE:
                    break;
                default:
                    break;
            }
        }
        return promptText;
    }

    /**
     * 二次指导语提示动画流程 先动画淡出
     *
     * @param text
     */
    private void showPromptWithAnimation(final String text) {
        // Replaces the single listener on the shared out-animation, dropping any listener
        // switchPromptText set; the new text, empty when called from showActionPrompt, is applied
        // only after the old text has faded out.
        promptOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                promptText.setText(text); // 动作结束后，显示提示语
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // While the error page is shown the listener is still set but no animation starts, so the
        // text is left as it was.
        if (errorPromptLayout.getVisibility() != View.VISIBLE) {
            promptText.setVisibility(View.VISIBLE);
            promptText.startAnimation(promptOutAnimation);
        }
    }

    /**
     * 指导语提示动画 先出去 再进来
     */
    private void switchPromptText(final String text) {
        // Resets the in-animation listener so promptBusy drops back to false once the new text has
        // slid in.
        resetPromptInListener();
        promptOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The in-step is posted rather than started inside this callback, so it runs after
                // the end callback returns; the error page is checked again because it may have
                // appeared during the fade-out.
                promptText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(text)) {
                            // 动作结束后，显示提示语
                            if (errorPromptLayout.getVisibility() != View.VISIBLE) {
                                promptText.setVisibility(View.VISIBLE);
                                promptText.setText(text);
                                promptText.startAnimation(promptInAnimation);
                            }
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Cancels whatever animation is still on the text so the out-animation starts fresh, then
        // posts the start to the view's message queue.
        promptText.clearAnimation();
        promptText.post(new Runnable() {
            @Override
            public void run() {
                if (errorPromptLayout.getVisibility() != View.VISIBLE) {
                    promptText.setVisibility(View.VISIBLE);
                    promptText.startAnimation(promptOutAnimation);
                }
            }
        });
    }

    /**
     * 根据屏幕大小适配布局
     */
    private void fitLayoutToScreen() {
        // Scales sizes and margins written in the layout file to the display: horizontal sizes by
        // W/750, vertical sizes and margins by H/1334, with integer division truncating. On a 1080
        // by 1920 display a 300 wide view becomes 300*1080/750 = 432 and a 100 top margin becomes
        // 100*1920/1334 = 143. The params are edited in place, so a second call would scale
        // already scaled values again; initViews calls it once.
        LogUtil.d("fitInScreen");
        // Reads the display size rather than this view's measured size, so it works before layout
        // has run but matches the view only when the view fills the display.
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int     W              = defaultDisplay.getWidth();
        int     H              = defaultDisplay.getHeight();

        // 适配 mask 顶部的高度
        RelativeLayout.LayoutParams maskTopParam = (RelativeLayout.LayoutParams) maskTop.getLayoutParams();
        // The top strip's height decides where the mask image begins just below.
        maskTopParam.height = maskTopParam.height * H / 1334;
        maskTop.setLayoutParams(maskTopParam);

        // 适配 mask 显示的位置
        RelativeLayout.LayoutParams maskParam = (RelativeLayout.LayoutParams) mask.getLayoutParams();
        maskParam.width = W;
        maskParam.height = maskParam.height * W / 750;
        maskParam.topMargin = maskTopParam.height;
        mask.setLayoutParams(maskParam);

        // 适配 circleInnerBackgroundParam 显示的位置
        circleInnerParams = (RelativeLayout.LayoutParams) circleInnerBackground.getLayoutParams();
        circleInnerParams.width = circleInnerParams.width * W / 750;
        // Height copies the scaled width so the circle stays square whatever the display's aspect
        // ratio.
        circleInnerParams.height = circleInnerParams.width;
        circleInnerParams.topMargin = circleInnerParams.topMargin * H / 1334;
        // Background and foreground share this one params object, so they stay aligned and any
        // later change to it moves both.
        circleInnerBackground.setLayoutParams(circleInnerParams);
        circleInnerForeground.setLayoutParams(circleInnerParams);
        LogUtil.d("==temp== W=" + W + "H=" + H + " circleInnerParam.width=" + circleInnerParams.width + "circleInnerParam.height=" + circleInnerParams.height + ",circleInnerParam.topMargin" + circleInnerParams.topMargin);

        // 适配 circleOuterBackgroundParam 显示的位置
        circleOuterParams = (RelativeLayout.LayoutParams) circleOuterBackground.getLayoutParams();
        circleOuterParams.width = circleOuterParams.width * W / 750;
        circleOuterParams.height = circleOuterParams.width;
        circleOuterParams.topMargin = circleOuterParams.topMargin * H / 1334;
        circleOuterBackground.setLayoutParams(circleOuterParams);
        circleOuterForeground.setLayoutParams(circleOuterParams);

        // 适配 resultIconBackgroundParam 显示的位置
        RelativeLayout.LayoutParams resultIconBackgroundParam = (RelativeLayout.LayoutParams) resultIconBackground.getLayoutParams();
        resultIconBackgroundParam.width = resultIconBackgroundParam.width * W / 750;
        resultIconBackgroundParam.height = resultIconBackgroundParam.width;
        // The badge sits 439/630 of the way down the inner circle: with the circle at top 200 and
        // 900 tall its top is 200 + 900*439/630 = 200 + 627 = 827. The left margin is a fixed
        // share of the width, 1080*554/750 = 797 on a 1080 wide display.
        resultIconBackgroundParam.topMargin = circleInnerParams.topMargin + circleInnerParams.height * 439 / 630;
        resultIconBackgroundParam.leftMargin = W * 554 / 750;
        resultIconBackground.setLayoutParams(resultIconBackgroundParam);
        LogUtil.d("==temp==  resultIconBackgroundParam.width=" + resultIconBackgroundParam.width + "resultIconBackgroundParam.height=" + resultIconBackgroundParam.height + ",resultIconBackgroundParam.topMargin=" + resultIconBackgroundParam.topMargin);

        // 适配 resultIconOk 显示的位置
        RelativeLayout.LayoutParams resultIconOkParam = (RelativeLayout.LayoutParams) resultIconOk.getLayoutParams();
        resultIconOkParam.width = resultIconOkParam.width * W / 750;
        resultIconOkParam.height = resultIconOkParam.height * W / 750;
        // Centred in the badge background: a 120 background and a 60 icon give an offset of
        // (120-60)/2 = 30 on each axis.
        resultIconOkParam.topMargin = resultIconBackgroundParam.topMargin + (resultIconBackgroundParam.height - resultIconOkParam.height) / 2;
        resultIconOkParam.leftMargin = resultIconBackgroundParam.leftMargin + (resultIconBackgroundParam.width - resultIconOkParam.width) / 2;
        resultIconOk.setLayoutParams(resultIconOkParam);

        // 适配 resultIconFailParam 显示的位置
        RelativeLayout.LayoutParams resultIconFailParam = (RelativeLayout.LayoutParams) resultIconFail.getLayoutParams();
        resultIconFailParam.width = resultIconFailParam.width * W / 750;
        resultIconFailParam.height = resultIconFailParam.height * W / 750;
        resultIconFailParam.topMargin = resultIconBackgroundParam.topMargin + (resultIconBackgroundParam.height - resultIconFailParam.height) / 2;
        resultIconFailParam.leftMargin = resultIconBackgroundParam.leftMargin + (resultIconBackgroundParam.width - resultIconFailParam.width) / 2;
        resultIconFail.setLayoutParams(resultIconFailParam);

        RelativeLayout.LayoutParams errorTitleTextParam = (RelativeLayout.LayoutParams) errorTitleText.getLayoutParams();
        errorTitleTextParam.topMargin = errorTitleTextParam.topMargin * H / 1334;
        int errorTitleYDelta = 0;
        // If the scaled title would start above the outer circle's bottom, it is pushed just below
        // it with an extra H*5/1334 gap. With circle bottom 900, title margin 800 and H 1334 the
        // shift is 900-800+5 = 105; the same shift is reused for the back button below.
        if (errorTitleTextParam.topMargin < getCircleBottom()) {
            errorTitleYDelta = getCircleBottom() - errorTitleTextParam.topMargin + (H * 5 / 1334);
        }
        errorTitleTextParam.topMargin += errorTitleYDelta;
        // Height uses the text size before it is rescaled two lines below, times 1.5 and H/1334;
        // getTextSize returns pixels, which is why the new size is set with COMPLEX_UNIT_PX.
        errorTitleTextParam.height = (int) (errorTitleText.getTextSize() * 1.5 * H / 1334);
        errorTitleTextParam.width = W * 610 / 750;
        errorTitleText.setLayoutParams(errorTitleTextParam);
        errorTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTitleText.getTextSize() * H / 1334);

        // 适配 errorContentText 显示的位置
        RelativeLayout.LayoutParams errorContentTextParam = (RelativeLayout.LayoutParams) errorContentText.getLayoutParams();
        // The content text margin is forced to zero, and its height uses the title's text size,
        // already rescaled by now, times 2.1 and H/1334.
        errorContentTextParam.topMargin = 0;
        errorContentTextParam.height = (int) (errorTitleText.getTextSize() * 2.1 * H / 1334);
        errorContentTextParam.width = W * 650 / 750;
        errorContentText.setLayoutParams(errorContentTextParam);
        errorContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorContentText.getTextSize() * H / 1334);

        RelativeLayout.LayoutParams errorBackButtonParam = (RelativeLayout.LayoutParams) errorBackButton.getLayoutParams();
        // Moves the back button closer to the bottom by a third of the title shift, so a
        // pushed-down title leaves more room above the button.
        errorBackButtonParam.bottomMargin = errorBackButtonParam.bottomMargin * H / 1334 - errorTitleYDelta / 3;
        // Free height is measured with the button height still unscaled, since it is scaled only
        // after these checks. When the space above the button cannot fit the content text plus a
        // H*20/1334 gap, the bottom margin shrinks by the shortfall.
        int freeHeight = H - (errorBackButtonParam.bottomMargin + errorBackButtonParam.height);
        if (freeHeight < errorContentTextParam.topMargin + errorContentTextParam.height + (H * 20 / 1334)) {
            int delta = errorContentTextParam.topMargin + errorContentTextParam.height + (H * 20 / 1334) - freeHeight;
            errorBackButtonParam.bottomMargin = errorBackButtonParam.bottomMargin - delta;
        }
        // Floor on the margin: never below H*74/1334, which is 74 px on a 1334 tall display and
        // 106 on a 1920 one.
        if (errorBackButtonParam.bottomMargin <= H * 74 / 1334) {
            errorBackButtonParam.bottomMargin = (H * 74 / 1334);
        }
        errorBackButtonParam.height = errorBackButtonParam.height * H / 1334;
        errorBackButton.setLayoutParams(errorBackButtonParam);

        RelativeLayout.LayoutParams errorButtonParam = (RelativeLayout.LayoutParams) errorButton.getLayoutParams();
        errorButtonParam.height = errorButtonParam.height * H / 1334;
        errorButton.setLayoutParams(errorButtonParam);
        errorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorButton.getTextSize() * H / 1334);

        RelativeLayout.LayoutParams promptTextParam = (RelativeLayout.LayoutParams) promptText.getLayoutParams();
        // The action prompt sits under the outer circle with an H*21/1334 gap, using the scaled
        // outer params set above.
        promptTextParam.topMargin = circleOuterParams.topMargin + circleOuterParams.height + (H * 21 / 1334);
        promptText.setLayoutParams(promptTextParam);
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, promptText.getTextSize() * H / 1334);

        // 适配 promptImageParam 显示的位置
        RelativeLayout.LayoutParams promptImageParam = (RelativeLayout.LayoutParams) promptImage.getLayoutParams();
        // The action icon and its background are sized from height only and kept square, then
        // centred on the badge position, so the action icon and the pass or fail badge share one
        // spot.
        promptImageParam.height = promptImageParam.height * H / 1334;
        promptImageParam.width = promptImageParam.height;
        promptImageParam.topMargin = resultIconBackgroundParam.topMargin + (resultIconBackgroundParam.height - promptImageParam.height) / 2;
        promptImageParam.leftMargin = resultIconBackgroundParam.leftMargin + (resultIconBackgroundParam.width - promptImageParam.width) / 2;
        promptImage.setLayoutParams(promptImageParam);

        // 适配 promptImageBgParam 显示的位置
        RelativeLayout.LayoutParams promptImageBgParam = (RelativeLayout.LayoutParams) promptImageBg.getLayoutParams();
        promptImageBgParam.height = promptImageBgParam.height * H / 1334;
        promptImageBgParam.width = promptImageBgParam.height;
        promptImageBgParam.topMargin = resultIconBackgroundParam.topMargin + (resultIconBackgroundParam.height - promptImageBgParam.height) / 2;
        promptImageBgParam.leftMargin = resultIconBackgroundParam.leftMargin + (resultIconBackgroundParam.width - promptImageBgParam.width) / 2;
        promptImageBg.setLayoutParams(promptImageBgParam);

        // Tips and announce text only get their vertical margins scaled, and the announce text its
        // text size as well.
        RelativeLayout.LayoutParams tipsLayoutTextParam = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
        tipsLayoutTextParam.topMargin = tipsLayoutTextParam.topMargin * H / 1334;
        tipsLayout.setLayoutParams(tipsLayoutTextParam);

        RelativeLayout.LayoutParams announceTextParam = (RelativeLayout.LayoutParams) announceText.getLayoutParams();
        announceTextParam.bottomMargin = announceTextParam.bottomMargin * H / 1334;
        announceText.setLayoutParams(announceTextParam);
        announceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, announceText.getTextSize() * H / 1334);
    }

    private void initListeners() {
        closeArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close clicks are only forwarded; nothing here hides the view.
                if (callback != null) {
                    callback.onCloseClicked();
                }
            }
        });

        soundSwitchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the callback so the callback gets the new state, and
                // setSoundEnable then swaps the icon to match.
                soundEnabled = !soundEnabled;
                if (callback != null) {
                    callback.onSoundToggled(soundEnabled);
                }
                setSoundEnable(soundEnabled);
            }
        });
    }

    public void initViews() {
        // Must run after this view's children exist, because every lookup searches this view, and
        // other methods rely on the fields it fills. Inside, views and windowManager are set
        // before fitLayoutToScreen reads them, and resetLayout runs last on the scaled layout.
        LogUtil.d("initViews");

        cameraSurfaceView = ViewUtil.findView(this, R.id.abface_camera_surfaceview, CameraSurfaceView.class);
        cameraSurfaceView.setVisibility(View.VISIBLE);
        coverImage = ViewUtil.findView(this, R.id.abface_coverimage, ImageView.class);

        //region 活体动作提示
        promptText = ViewUtil.findView(this, R.id.liveness_action_prompt, TextView.class);
        promptImage = ViewUtil.findView(this, R.id.liveness_action_prompt_image, ImageView.class);
        promptImageBg = ViewUtil.findView(this, R.id.liveness_action_prompt_image_bg, ImageView.class);
        tipsLayout = ViewUtil.findView(this, R.id.face_action_tips_layout, RelativeLayout.class);
        tipsTextView = ViewUtil.findView(this, R.id.face_action_tips_textview, TextView.class);
        tipsImageView = ViewUtil.findView(this, R.id.face_action_tips_imageview, ImageView.class);
        //endregion

        //region 蒙层、圆圈与结果图标
        mask = ViewUtil.findView(this, R.id.face_action_mask, ImageView.class);
        maskTop = ViewUtil.findView(this, R.id.face_action_mask_top, View.class);
        maskBottom = ViewUtil.findView(this, R.id.face_action_mask_bottom, View.class);

        circleInnerBackground = ViewUtil.findView(this, R.id.face_circle_inner_background, ImageView.class);
        circleInnerForeground = ViewUtil.findView(this, R.id.face_circle_inner_foreground, ImageView.class);
        circleOuterBackground = ViewUtil.findView(this, R.id.face_circle_outer_background, ImageView.class);
        circleOuterForeground = ViewUtil.findView(this, R.id.face_circle_outer_foreground, ImageView.class);
        circleScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_circle_scale);
        rotateClockAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_rotate_clock);
        // A linear interpolator replaces the loaded one so the ring turns at a steady rate.
        rotateClockAnimation.setInterpolator(new LinearInterpolator());
        rotateAntiClockAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_rotate_anti_clock);
        rotateAntiClockAnimation.setInterpolator(new LinearInterpolator());

        resultIconBackground = ViewUtil.findView(this, R.id.face_result_icon_backgroud, ImageView.class);
        resultIconOk = ViewUtil.findView(this, R.id.face_result_icon_ok, ImageView.class);
        resultIconFail = ViewUtil.findView(this, R.id.face_result_icon_fail, ImageView.class);
        resultIconShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_result_icon_show);
        resultIconShowAnimation.setInterpolator(new LinearInterpolator());

        //endregion

        errorPromptLayout = ViewUtil.findView(this, R.id.face_error_prompt, RelativeLayout.class);
        errorTitleText = ViewUtil.findView(this, R.id.face_error_prompt_title_text, TextView.class);
        errorContentText = ViewUtil.findView(this, R.id.face_error_prompt_content_text, TextView.class);
        errorButton = ViewUtil.findView(this, R.id.face_error_prompt_button, Button.class);
        errorBackButton = ViewUtil.findView(this, R.id.face_error_prompt_button_back, ImageView.class);

        titleBar = ViewUtil.findView(this, R.id.face_liveness_title_bar, RelativeLayout.class);
        closeButton = ViewUtil.findView(this, R.id.face_action_close, ImageView.class);
        closeArea = ViewUtil.findView(this, R.id.simple_close_area, View.class);
        soundSwitchButton = ViewUtil.findView(this, R.id.face_action_sound_switch, ImageView.class);
        soundSwitchArea = ViewUtil.findView(this, R.id.simple_sound_switch_area, View.class);
        promptOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_steptext_trans_out);
        promptInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_steptext_trans_in);
        alphaRepeatAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_alpha_repeater);
        detectActionView = ViewUtil.findView(this, R.id.face_detect_action, View.class);
        shortcutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_face_alpha_shotcut);
        // The application context supplies the window manager whose display size fitLayoutToScreen
        // and fitCameraPreview read.
        windowManager = (WindowManager) (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        mineText = ViewUtil.findView(this, R.id.simple_mine, TextView.class);
        timeText = ViewUtil.findView(this, R.id.simple_time, TextView.class);
        frameInfoText = ViewUtil.findView(this, R.id.face_frameinfo_textview, TextView.class);
        announceText = ViewUtil.findView(this, R.id.face_auth_announce_text, TextView.class);

        initListeners();
        // 根据屏幕大小适配布局
        fitLayoutToScreen();
        this.resetLayout();
    }

    public void animateMaskAlpha(final float toAlpha, final int durationMillis) {
        // Needs API 11 for View alpha; on older versions it only logs. Nothing starts when the
        // mask is already within 0.001 of the target or while an earlier mask animation is still
        // attached, so a call during a fade is dropped rather than queued.
        if (Build.VERSION.SDK_INT >= 11) {
            LogUtil.d("setMaskAlphaAnimation from=" + mask.getAlpha() + ", to=" + toAlpha);
            if (Math.abs(mask.getAlpha() - toAlpha) > 0.001) {
                if (mask.getAnimation() == null) {
                    // The start value is read before setMaskAlpha(1.0f) below resets the property;
                    // a view animation's alpha multiplies with the view's own alpha, so the reset
                    // lets the fade run from the old value to the new one, for example 0.5 down to
                    // 0.2.
                    AlphaAnimation maskAlphaAnimation = new AlphaAnimation(mask.getAlpha(), toAlpha);
                    maskAlphaAnimation.setInterpolator(new LinearInterpolator());
                    maskAlphaAnimation.setDuration(durationMillis);
                    maskAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The views were made invisible just before starting and become
                            // visible here, so nothing shows at the reset alpha of 1 before the
                            // first frame.
                            mask.setVisibility(View.VISIBLE);
                            maskBottom.setVisibility(View.VISIBLE);
                            maskTop.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                // No fill-after is set, so the final value is written into the
                                // alpha property and the animations are cleared, which also frees
                                // the guard for the next call.
                                mask.setAlpha(toAlpha);
                                maskBottom.setAlpha(toAlpha);
                                maskTop.setAlpha(toAlpha);
                            }
                            mask.clearAnimation();
                            maskBottom.clearAnimation();
                            maskTop.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // One AnimationSet instance is started on all three mask views, so they share
                    // its timing.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setInterpolator(new LinearInterpolator());
                    animationSet.addAnimation(maskAlphaAnimation);
                    setMaskAlpha(1.0f);
                    mask.setVisibility(View.INVISIBLE);
                    maskBottom.setVisibility(View.INVISIBLE);
                    maskTop.setVisibility(View.INVISIBLE);
                    mask.startAnimation(animationSet);
                    maskBottom.startAnimation(animationSet);
                    maskTop.startAnimation(animationSet);
                }

            }
        } else {
            LogUtil.e("setMaskAlphaAnimation Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB");
        }
    }

    /**
     * 当前动作完成进度，变化时更新该值
     *
     * @param progress
     */
    public void onProgress(int progress) {
    }

    /**
     * 调整相机预览界面，保证不会拉伸
     */
    public void fitCameraPreview(int cameraImageWidth, int cameraImageHeight) {
        // Ignores zero or negative sizes. Otherwise it sizes the preview to the display while
        // keeping the camera's aspect ratio, letting one side run past the display instead of
        // stretching the picture, then gives the cover image the same size.
        if (cameraImageHeight <= 0 || cameraImageWidth <= 0) {
            return;
        }

        // The shorter camera side is taken as width and the longer as height, so the preview is
        // treated as portrait whichever order the camera reports.
        int imgw = cameraImageWidth < cameraImageHeight ? cameraImageWidth : cameraImageHeight;
        int imgh = cameraImageWidth > cameraImageHeight ? cameraImageWidth : cameraImageHeight;

        Display defaultDisplay = windowManager.getDefaultDisplay();
        int     W              = defaultDisplay.getWidth();
        int     H              = defaultDisplay.getHeight();

        // The params are cast to FrameLayout params, so the surface view and the cover image must
        // sit inside a FrameLayout.
        FrameLayout.LayoutParams camearPreviewParam = (FrameLayout.LayoutParams) cameraSurfaceView.getLayoutParams();
        /***特定机型清除预览界面的 gravity**/
        if (Build.MODEL.equals("2013022")) {
            camearPreviewParam.gravity = Gravity.NO_GRAVITY;
        } else if (Build.MODEL.equals("HONOR H30-L01")) {
        }
        // Compares aspect ratios without division: true when the display is relatively wider than
        // the portrait image. For a 640x480 camera, imgw is 480 and imgh 640; on 1080x1920,
        // 1080*640 = 691200 is not above 1920*480 = 921600, so height becomes 1920 and width
        // 1920*480/640 = 1440, wider than the display.
        if (W * imgh > H * imgw) {// 宽占满，高按比例
            camearPreviewParam.width = W;
            int picHeight = W * imgh / imgw;
            if (Build.MODEL.equals("2013022")) {
                // Negative when the picture is taller than the display, which splits the overflow
                // evenly above and below.
                camearPreviewParam.topMargin = (H - picHeight) / 2;
                camearPreviewParam.bottomMargin = (H - picHeight) / 2;
            } else if (Build.MODEL.equals("HONOR H30-L01")) {
            }
            camearPreviewParam.height = picHeight;
        } else {
            camearPreviewParam.height = H;
            int picWidth = H * imgw / imgh;
            if (Build.MODEL.equals("2013022")) {
                camearPreviewParam.leftMargin = (W - picWidth) / 2;
                camearPreviewParam.rightMargin = (W - picWidth) / 2;
            } else if (Build.MODEL.equals("HONOR H30-L01")) {
            }
            camearPreviewParam.width = picWidth;
        }
        LogUtil.d("mCameraSurfaceView.setLayoutParams W=" + W + ", H=" + H + ", cameraImageWidth= " + imgw + ", cameraImageHeight=" + imgh + ",cameraSurfaceViewParam.width=" + camearPreviewParam.width + ",cameraSurfaceViewParam.height = " + camearPreviewParam.height + ",cameraSurfaceViewParam.leftMargin = " + camearPreviewParam.leftMargin + ",cameraSurfaceViewParam.topMargin = " + camearPreviewParam.topMargin + ",cameraSurfaceViewParam.gravity = " + camearPreviewParam.gravity);
        cameraSurfaceView.setLayoutParams(camearPreviewParam);

        /******mCoverImage预览封面适配，保证与预览界面一样大小显示**/
        FrameLayout.LayoutParams coverImageParam = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        if (Build.MODEL.equals("2013022")) {
            coverImageParam.leftMargin = camearPreviewParam.leftMargin;
            coverImageParam.rightMargin = camearPreviewParam.rightMargin;
            coverImageParam.topMargin = camearPreviewParam.topMargin;
            coverImageParam.bottomMargin = camearPreviewParam.bottomMargin;
        }
        // The cover takes the preview's size so it covers the same area; margins are copied only
        // for the model whose preview was centred by hand.
        coverImageParam.width = camearPreviewParam.width;
        coverImageParam.height = camearPreviewParam.height;
        coverImage.setLayoutParams(coverImageParam);
    }

    /**
     * 显示提示菜单
     *
     * @param tipsIconResource 人脸动作对应的ICON的drawable资源
     * @param tipsText         人脸动作对应的文字描述
     * @param tipsDuration     菜单持续时间
     */
    public void showTips(final int tipsIconResource, final String tipsText, final int tipsDuration) {
        tipsImageView.setBackgroundDrawable(getResources().getDrawable(tipsIconResource));
        // The icon pulses with the repeating alpha animation while the tips are shown.
        tipsImageView.startAnimation(alphaRepeatAnimation);
        tipsTextView.setText(tipsText);
        tipsLayout.setVisibility(View.VISIBLE);
        //延时关闭提示视图
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                tipsImageView.clearAnimation();
                tipsLayout.setVisibility(View.GONE);
            }
        }, tipsDuration + 1000);
    }

    /**
     * 显示错误信息
     *
     * @param errorTitle     错误提示页标题
     * @param errorContent   错误提示页内容
     * @param buttonText     错误提示页按钮文字
     * @param actionCallback button按钮动作回调
     */
    public void showErrorPrompt(final int errorCode, final String errorTitle, final String errorContent, final String buttonText, final ActionCallback actionCallback, final String backButtonText, final ActionCallback backActionCallback, final boolean showHome) {
        try {
            // Any throw in setting up the page is recorded with EventRecorder instead of passed
            // on.
            LogUtil.d("showErrorPrompt");

            promptImage.setVisibility(View.INVISIBLE);
            // clearPrompt empties and hides the action text and clears promptBusy before the error
            // page fades in over 500 ms.
            this.clearPrompt();
            errorTitleText.setText(errorTitle);
            errorButton.setText(buttonText);
            ViewAnimationUtil.fadeIn(errorPromptLayout, 500);
            if (errorContent != null) {
                errorContentText.setText(errorContent);
            } else {
                errorContentText.setText("");
            }
            // A null content hides the content text but keeps its space, since INVISIBLE views
            // still take part in layout.
            errorContentText.setVisibility(errorContent == null ? View.INVISIBLE : View.VISIBLE);

            errorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The listener removes itself first so repeated taps cannot report twice,
                        // and the page is hidden before the callback; a throw from the callback,
                        // including a null actionCallback, is recorded.
                        errorButton.setOnClickListener(null);
                        errorPromptLayout.setVisibility(View.INVISIBLE);
                        actionCallback.onPreviewSize(errorCode, 0);
                    } catch (Throwable t) {
                        EventRecorder.getInstance().recordException(t);
                    }
                }
            });
        } catch (Throwable t) {
            EventRecorder.getInstance().recordException(t);
        }
    }

    /**
     * 显示人脸动作前准备动画（旋转）
     *
     * @param faceImage
     */
    public void showProcessingView(Bitmap faceImage) {
        LogUtil.d("showProcessingView");

        // processingShowing stays true until resetCircles, which resetLayout and
        // playFaceDetectedAnimation call, so repeat calls in between only log.
        if (processingShowing) {// 避免多次调用
            LogUtil.d("processingShowing");
            return;
        }
        processingShowing = true;
        try {
            // The action icon is hidden and the inner ring switches to its processing drawable,
            // spinning clockwise while fading in over one second.
            hideActionIcon();

            circleInnerForeground.clearAnimation();
            circleInnerForeground.setVisibility(VISIBLE);
            circleInnerForeground.setImageResource(R.drawable.face_circle_inner_processing);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(rotateClockAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Fill before and after hold alpha at 0 until the fade starts and at 1 once it ends.
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(1000);
            animationSet.addAnimation(alphaAnimation);
            circleInnerForeground.startAnimation(animationSet);
            circleInnerForeground.setTag(new Object());

            // Cleared directly, without the slide animations and without touching promptBusy.
            promptText.setText("");
        } catch (Throwable t) {
            EventRecorder.getInstance().recordException(t);
        }
    }

    /**
     * 显示当前活体检测动作指导
     *
     * @param nextDetectType
     */
    public void showDetectAction(final LivenessDetector.DetectType nextDetectType) {
        // The text goes through showActionPrompt, which does nothing while the error page is
        // visible; the icon below is updated regardless.
        showActionPrompt(getActionText(nextDetectType));
        final int icon = getActionIconRes(nextDetectType);

        int duration = 0;

        // When an icon is already showing, the old one fades out over 200 ms; otherwise the fade
        // takes 0 ms and the new icon appears at once.
        if (promptImageBg.getVisibility() == View.VISIBLE) {
            duration = 200;
        }
        promptImageBg.setVisibility(View.VISIBLE);

        // Resource ids are positive, while getActionIconRes returns -1 when it has no drawable, so
        // this splits the two cases.
        if (icon > 0) {
            ViewAnimationUtil.animateAlpha(promptImage, 1.0f, 0.0f, duration, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the fade out, the new icon's frame animation starts while the image
                    // fades back in over 500 ms.
                    ViewAnimationUtil.animateAlpha(promptImage, 0.0f, 1.0f, 500, null);
                    showActionIcon(icon);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            promptImage.setVisibility(View.INVISIBLE);
            promptImageBg.setVisibility(View.INVISIBLE);
        }
    }

    public void showMineText(String text) {
        mineText.setText(text);
        mineText.setVisibility(View.VISIBLE);
    }

    public void setMineVisible(boolean visibility) {
        if (visibility) {
            mineText.setVisibility(View.VISIBLE);
        } else {
            mineText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏封面和tips菜单
     */
    public void hideCoverAndTips() {
        // Uses INVISIBLE, unlike hideTipsLayout and resetLayout which use GONE, so the tips keep
        // their layout space.
        tipsLayout.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示当前人脸动作对应的icon
     *
     * @param iconId
     */
    public void showActionIcon(int iconId) {
        // Stops whatever ViewAnimationUtil was playing on the image before swapping the drawable
        // and starting it again.
        if (promptImage != null) {
            promptImage.setVisibility(View.VISIBLE);
            promptImageBg.setVisibility(View.VISIBLE);
            ViewAnimationUtil.stopFrameAnimation(promptImage);
            promptImage.setImageResource(iconId);
            ViewAnimationUtil.startFrameAnimation(promptImage);
        }
    }

    /**
     * 显示人脸动作指导提示语，可能有动画
     *
     * @param promptString
     */
    public void showActionPrompt(String promptString) {
        LogUtil.d("showActionPrompt:" + promptString);
        promptBusy = true;
        String promptCurrent = promptText.getText().toString();
        // Cases: no text before or after, or the error page shown, returns here; empty new text
        // fades the old one out; empty current text shows the new one at once without animation;
        // otherwise the old text slides out and the new slides in.
        if (StringUtil.isEmpty(promptCurrent) && StringUtil.isEmpty(promptString) || errorPromptLayout.getVisibility() == View.VISIBLE) {
            // Do nothing
            return;
        }
        // Each accepted change is recorded with EventRecorder, the new text stored in the bundle,
        // and empty text is recorded too.
        Bundle bundle = new Bundle();
        bundle.putString("hint_c", promptString);
        EventRecorder.getInstance().recordEvent("10007", bundle);

        if (StringUtil.isEmpty(promptString)) {
            LogUtil.i("translateOut");
            showPromptWithAnimation(promptString);
        } else {
            if (StringUtil.isEmpty(promptCurrent)) {
                LogUtil.i("translateIn");
                // 错误提示页未显示时才显示
                if (errorPromptLayout.getVisibility() != View.VISIBLE) {
                    promptText.setVisibility(View.VISIBLE);
                    promptText.setText(promptString);
                }

            } else {
                LogUtil.i("translateOutAndIn");
                switchPromptText(promptString);
            }
        }
    }

    /**
     * 显示当前动作识别结果
     *
     * @param succeed
     */
    public void showProcessingResult(final boolean succeed) {
        LogUtil.d("showProcesssingResultView:" + succeed);

        // Stops the processing spin before swapping to the ok or fail ring, which fades in over
        // 200 ms.
        circleInnerForeground.clearAnimation();
        hideActionIcon();
        if (succeed) {
            circleInnerForeground.setImageResource(R.drawable.face_circle_inner_ok);
        } else {
            circleInnerForeground.setImageResource(R.drawable.face_circle_inner_fail);
        }
        ViewAnimationUtil.fadeIn(circleInnerForeground, 200);
        if (succeed) {
            resultIconBackground.setImageResource(R.drawable.face_result_icon_ok_bg);
        } else {
            resultIconBackground.setImageResource(R.drawable.face_result_icon_fail_bg);
        }
        // The badge background fades in over 100 ms, and only then is the matching icon faded in
        // and the other hidden, so both never show together.
        ViewAnimationUtil.animateAlpha(resultIconBackground, 0.0f, 1.0f, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (succeed) {
                    resultIconFail.setVisibility(View.INVISIBLE);
                    ViewAnimationUtil.fadeIn(resultIconOk, 100);
                } else {
                    resultIconOk.setVisibility(View.INVISIBLE);
                    ViewAnimationUtil.fadeIn(resultIconFail, 100);
                }
                // The alpha animation is cleared and visibility set directly, leaving the badge
                // shown with no animation attached.
                resultIconBackground.clearAnimation();
                resultIconBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 重置时调用，供子类覆写
     */
    protected void onReset() {
    }

    /**
     * 显示人脸检测视图和动作指导
     */
    public void showDetectView() {
        detectActionView.setVisibility(View.VISIBLE);
        promptText.setVisibility(View.VISIBLE);
        cameraSurfaceView.setVisibility(View.VISIBLE);
        // Passes the starting progress to any subclass override; here onProgress does nothing.
        onProgress(1);
    }

    public void hideSoundSwitch() {
        soundSwitchButton.setVisibility(View.INVISIBLE);
        soundSwitchArea.setVisibility(View.INVISIBLE);
    }

    public void showSoundSwitch() {
        soundSwitchButton.setVisibility(View.VISIBLE);
        soundSwitchArea.setVisibility(View.VISIBLE);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 获取大圈bottom坐标（本view的相对坐标）
     *
     * @return
     */
    public int getCircleBottom() {
        // Sum of the scaled outer circle's top margin and height, in this view's coordinates; it
        // throws if fitLayoutToScreen has not yet stored the params.
        return circleOuterParams.topMargin + circleOuterParams.height;
    }

    public void showCamera() {
        cameraSurfaceView.setVisibility(VISIBLE);
    }

    public void hideCamera() {
        cameraSurfaceView.setVisibility(GONE);
    }

    /**
     * 重设界面各个元素显示状态
     */
    public void resetLayout() {
        // Prompt text, icons, tips and title bar are reset first, then the onReset hook runs, then
        // circles, badges and mask, and last the camera and action views are shown and the cover
        // and tips hidden. resetCircles also clears processingShowing, so showProcessingView can
        // run again.
        LogUtil.d("LivenessDetectActionLayout.reset");
        promptText.setText("");
        ViewAnimationUtil.stopFrameAnimation(promptImage);
        promptImage.setVisibility(View.INVISIBLE);
        promptImageBg.setVisibility(View.INVISIBLE);
        tipsLayout.setVisibility(View.GONE);
        showTitleBar();
        setMineVisible(false);

        onReset();

        resetCircles();
        resetResultIcons();
        resetMask();

        cameraSurfaceView.setVisibility(View.VISIBLE);
        detectActionView.setVisibility(View.VISIBLE);
        this.hideCoverAndTips();
    }

    /**
     * 重置蒙层alpha
     */
    protected void resetMask() {
        LogUtil.d("resetMask");
        // Alpha 1 here is also the value animateMaskAlpha writes into the property before each
        // fade.
        setMaskAlpha(1);
        mask.setVisibility(View.VISIBLE);
        maskBottom.setVisibility(View.VISIBLE);
        maskTop.setVisibility(View.VISIBLE);
    }

    /**
     * 重置结果图标
     */
    protected void resetResultIcons() {
        // The null checks allow a call before initViews has filled these fields.
        if (resultIconBackground != null) {
            resultIconBackground.setVisibility(View.INVISIBLE);
            resultIconBackground.clearAnimation();
        }

        if (resultIconOk != null) {
            resultIconOk.setVisibility(View.INVISIBLE);
            resultIconOk.clearAnimation();
        }

        if (resultIconFail != null) {
            resultIconFail.setVisibility(View.INVISIBLE);
            resultIconFail.clearAnimation();
        }
    }

    /**
     * 重置圆圈
     */
    protected void resetCircles() {
        // Leaves only the inner background ring showing, and clears the tag that
        // showProcessingView sets.
        if (circleInnerForeground != null) {
            circleInnerForeground.setVisibility(View.INVISIBLE);
            circleInnerForeground.clearAnimation();
            circleInnerForeground.setTag(null);
        }
        // Clearing this lets showProcessingView run again.
        processingShowing = false;

        if (circleInnerBackground != null) {
            circleInnerBackground.setVisibility(View.VISIBLE);
        }

        if (circleOuterForeground != null) {
            circleOuterForeground.setVisibility(View.INVISIBLE);
            circleOuterForeground.clearAnimation();
        }

        if (circleOuterBackground != null) {
            circleOuterBackground.setVisibility(View.INVISIBLE);
            circleOuterBackground.clearAnimation();
        }
    }

    /**
     * 显示第一次采集到人脸的扩圈转圈动画
     */
    public void playFaceDetectedAnimation() {
        // 显示人脸检测成功后的提示动画
        LogUtil.d("showFaceDetectedCircleAnimation");
        // An outer background that still carries an animation means the expansion is under way, so
        // a second call returns without restarting it; the end listener below clears that
        // animation.
        if (circleOuterBackground.getAnimation() != null) {
            LogUtil.e("circleOuterBackground.getAnimation() != null");
            return;
        }

        resetCircles();

        circleOuterBackground.clearAnimation();
        // The outer ring starts with the inner ring's params, so the scale animation grows it from
        // the inner size; at the end it takes its own outer params.
        circleOuterBackground.setLayoutParams(circleInnerParams);
        circleOuterBackground.setVisibility(View.VISIBLE);
        circleScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circleOuterBackground.clearAnimation();
                circleOuterBackground.setLayoutParams(circleOuterParams);
                circleOuterForeground.setLayoutParams(circleOuterParams);

                // Once expanded, the outer ring spins anticlockwise while the inner detected ring
                // spins clockwise and fades in over one second, the same set showProcessingView
                // builds.
                circleOuterBackground.setVisibility(View.VISIBLE);
                circleOuterForeground.setVisibility(View.VISIBLE);
                circleOuterForeground.setImageResource(R.drawable.face_circle_outer_detected);
                circleOuterForeground.startAnimation(rotateAntiClockAnimation);

                circleInnerForeground.setVisibility(View.VISIBLE);
                circleInnerForeground.setImageResource(R.drawable.face_circle_inner_detected);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(rotateClockAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setFillBefore(true);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setDuration(1000);
                animationSet.addAnimation(alphaAnimation);
                circleInnerForeground.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        circleOuterBackground.startAnimation(circleScaleAnimation);
    }

    /**
     * 隐藏眨眨眼等动画icon
     */
    public void hideActionIcon() {
        LogUtil.d("hideActionPromptImage");
        // Clears any alpha animation on the icon and hides it with its background; the promptImage
        // check lets it run before initViews.
        if (promptImage != null) {
            promptImage.clearAnimation();
            promptImage.setVisibility(View.INVISIBLE);
            promptImageBg.setVisibility(View.INVISIBLE);
        }

    }

    protected void clearPrompt() {
        // Cancels the prompt animation and resets promptBusy; showErrorPrompt uses it so no prompt
        // stays on screen under the error page.
        promptText.setText("");
        promptText.setVisibility(View.INVISIBLE);
        promptText.clearAnimation();
        promptBusy = false;
    }

    public void resetPromptInListener() {
        // Installs the only in-animation listener, whose single job is to clear promptBusy when
        // the slide-in finishes; switchPromptText calls it before every switch.
        promptInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                promptBusy = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hideTipsLayout() {
        try {
            // Cancels the icon pulse; a pending timer from showTips still runs later and sets the
            // same state again.
            tipsImageView.clearAnimation();
            tipsLayout.setVisibility(View.GONE);
        } catch (Throwable e) {
            EventRecorder.getInstance().recordException(e);
        }

    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setMaskAlpha(float toAlpha) {
        LogUtil.d("setMaskAlpha toAlpha=" + toAlpha);
        // Changes nothing below API 11 or when the mask is already within 0.001 of the target; the
        // mask's alpha alone decides, and the top and bottom strips are set to match.
        if (Build.VERSION.SDK_INT >= 11) {
            if (Math.abs(mask.getAlpha() - toAlpha) > 0.001) {
                mask.setAlpha(toAlpha);
                maskBottom.setAlpha(toAlpha);
                maskTop.setAlpha(toAlpha);
            }
        }
    }

    public void setSoundEnable(boolean flag) {
        // Updates only the flag and icon and does not call onSoundToggled, so a caller setting the
        // initial state gets no callback back.
        soundEnabled = flag;
        if (flag) {
            soundSwitchButton.setBackgroundResource(R.drawable.face_top_sound_on);
        } else {
            soundSwitchButton.setBackgroundResource(R.drawable.face_top_sound_off);
        }
    }

    public void setSurfaceListener(CameraSurfaceView.CameraSurfaceListener surfaceListener) {
        // Does nothing before initViews or with a null listener. The listener given is kept in
        // surfaceListener, and the surface view gets a wrapper that forwards each event to it.
        if (cameraSurfaceView != null && surfaceListener != null) {
            cameraSurfaceView.setSurfaceViewListener(surfaceListener);
            this.surfaceListener = surfaceListener;
            cameraSurfaceView.setSurfaceViewListener(new CameraSurfaceView.CameraSurfaceListener() {
                @Override
                public void onPreviewFrame2(byte[] bytes, Camera camera) {
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        // Preview frames are dropped while the error page is visible, so detection
                        // receives no frames behind it.
                        if (errorPromptLayout == null || errorPromptLayout.getVisibility() != View.VISIBLE) {
                            LivenessDetectActionLayout.this.surfaceListener.onPreviewFrame2(bytes, camera);
                        }
                    }
                }

                @Override
                public void onSurfaceDestroyed() {
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        LivenessDetectActionLayout.this.surfaceListener.onSurfaceDestroyed();
                    }
                }

                @Override
                public void onCameraReady() {
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        LivenessDetectActionLayout.this.surfaceListener.onCameraReady();
                    }
                }

                @Override
                public void onError(int i) {
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        LivenessDetectActionLayout.this.surfaceListener.onError(i);
                    }
                }

                @Override
                public void onCameraEvent() {
                    // A camera event first refits the preview and cover to CameraMgr's current
                    // preview size, then forwards.
                    fitCameraPreview(CameraMgr.getInstance().getPreviewWidth(), CameraMgr
                        .getInstance().getPreviewHeight());
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        LivenessDetectActionLayout.this.surfaceListener.onCameraEvent();
                    }
                }

                @Override
                public void onPreviewSizeChanged(int i, int i1) {
                    if (LivenessDetectActionLayout.this.surfaceListener != null) {
                        LivenessDetectActionLayout.this.surfaceListener.onPreviewSizeChanged(i, i1);
                    }
                }
            });
        }
    }

    /**
     * Close clicks arrive through onCloseClicked and sound toggles through onSoundToggled with the
     * new state; the error page button reports through onPreviewSize with the error code as first
     * argument and 0 as second.
     */
    public interface ActionCallback {
        void onPreviewSize(int previewWidth, int previewHeight);

        void onSoundToggled(boolean soundEnabled);

        void onCloseClicked();
    }
}
