/*
 * Renders the on-camera guidance during face detection: a prompt and optional name line, a
 * circular MaskView, a guidance image sized to the circle, in-circle tip text or image, and a
 * waiting layout with a scan-line animation. Views are bound in onFinishInflate, and setActivity
 * must come before resetMainView and showAction, which read resources or set brightness through
 * the activity. startAction shows a prompt and arms a 5 s timeout, showAction walks ActionProvider
 * steps through delayed posts, and onDetectResult turns detector results into posted progress
 * runnables. All posts go to one main-looper Handler; stopActions cancels the two tracked
 * runnables, and stopAll clears everything.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ActionTimeoutRunnable;
import com.alibaba.security.biometrics.build.ActionGuidanceHideListener;
import com.alibaba.security.biometrics.build.ActionImageShownRunnable;
import com.alibaba.security.biometrics.build.NextActionRunnable;
import com.alibaba.security.biometrics.build.ShowActionRunnable;
import com.alibaba.security.biometrics.build.FaceActionProgressRunnable;
import com.alibaba.security.biometrics.build.YawStateRunnable;
import com.alibaba.security.biometrics.build.YawResetRunnable;
import com.alibaba.security.biometrics.build.YawProgressRunnable;
import com.alibaba.security.biometrics.build.MaskAnimationCallback;
import com.alibaba.security.biometrics.build.ActionStep;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.build.ActionResources;
import com.alibaba.security.biometrics.build.AnimationHelper;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.utils.ScreenUtils;

/**
 * 动作引导的ui部分，用于展示各种动作以及相关信息
 */
public class DetectActionWidget extends RelativeLayout {

    public static final String TAG = "DetectActionWidget";

    /**
     * Delay in milliseconds before the ActionTimeoutRunnable armed in startAction runs.
     */
    public static final long ACTION_TIMEOUT_MS = 5000L;
    public static final long DEFAULT_DELAY_MS = 1000L;

    /**
     * 根布局view
     */
    public View rootView;

    /**
     * 上下文
     */
    public Activity activity;

    /**
     * 用于显示提示文案
     */
    public TextView promptText;

    /**
     * 用于显示提示文案中的用户名字
     */
    public TextView nameText;

    /**
     * 用于显示即时引导图片部分
     */
    public ImageView immediateGuideImage;

    /**
     * 用于显示即时引导文字部分
     */
    public RelativeLayout textGuideLayout;

    /**
     * 用于显示即时引导文字部分
     */
    public TextView textGuideText;

    /**
     * 用于显示动作引导图片和描述部分
     */
    public RelativeLayout actionGuidanceLayout;

    /**
     * 动作引导图片
     */
    public ImageView actionGuidanceImage;

    /**
     * 动作引导描述
     */
    public TextView actionGuidanceDesc;

    /**
     * 用于显示等待提示图片和文案部分
     */
    public RelativeLayout waitingLayout;

    /**
     * 等待引导图片
     */
    public ImageView waitingImage;

    /**
     * 等待引导文案
     */
    public TextView waitingText;

    /**
     * 等待布局中的扫描线动画layout
     */
    public RelativeLayout waitingScanLayout;

    /**
     * 等待布局中的扫描线动画线的遮罩view
     */
    public View waitingScanMask;

    /**
     * 等待布局中的扫描线
     */
    public ImageView waitingScanLine;

    /**
     * 遮罩动画时显示的模糊背景view
     */
    public View blurView;

    /**
     * 圆形遮罩view
     */
    public MaskView maskView;

    /**
     * 扫描线动画
     */
    public Animation scanLineAnimation;

    /**
     * 消息处理的handler
     */
    public Handler handler;

    /**
     * 动作检测开始的时间，开始后3秒内不处理未检测到的状态
     */
    public long detectStartTime = -1L;

    /**
     * Within this class it is read and written only through the static getLastActionTime and
     * setLastActionTime accessors; it starts at 0.
     */
    public long lastActionTime = 0L;

    /**
     * 是否显示过动作图片
     */
    public boolean actionShown = false;

    /**
     * 动作超时的Runnable
     */
    public Runnable timeoutRunnable;

    /**
     * 待执行的Runnable
     */
    public Runnable pendingRunnable;

    /**
     * 主线程handler
     */
    private static class WidgetHandler extends Handler {

        public final DetectActionWidget widget;

        /**
         * Bound to the main looper, so runnables posted from any thread run on the UI thread,
         * where the views may be touched.
         */
        public WidgetHandler(DetectActionWidget widget) {
            super(Looper.getMainLooper());
            this.widget = widget;
        }

        /**
         * Only delegates to the default dispatch, so posted runnables and messages are handled as
         * usual.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DetectActionWidget(Context context) {
        super(context);
        // Every constructor creates the handler, so it exists before inflation and before any
        // method posts to it.
        this.initHandler();
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public DetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHandler();
    }

    /**
     * 构造方法
     *
     * @param context      上下文
     * @param attrs        attrs
     * @param defStyleAttr 样式属性
     */
    public DetectActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initHandler();
    }

    // 以下静态方法供外部回调访问内部状态

    public static RelativeLayout getActionGuidanceLayout(DetectActionWidget widget) {
        return widget.actionGuidanceLayout;
    }

    public static ImageView getActionGuidanceImage(DetectActionWidget widget) {
        return widget.actionGuidanceImage;
    }

    public static Runnable getTimeoutRunnable(DetectActionWidget widget) {
        return widget.timeoutRunnable;
    }

    public static Runnable getPendingRunnable(DetectActionWidget widget) {
        return widget.pendingRunnable;
    }

    public static long getLastActionTime(DetectActionWidget widget) {
        return widget.lastActionTime;
    }

    public static Handler getWidgetHandler(DetectActionWidget widget) {
        return widget.handler;
    }

    public static MaskView getMaskView(DetectActionWidget widget) {
        return widget.maskView;
    }

    public static View getBlurView(DetectActionWidget widget) {
        return widget.blurView;
    }

    public static void invokeShowActionImage(DetectActionWidget widget, int rid) {
        // Reaches the private showActionImage, which also sets actionShown and posts
        // ActionImageShownRunnable.
        widget.showActionImage(rid);
    }

    public static long setDetectStartTime(DetectActionWidget widget, long time) {
        // Each of these setters returns the value it stored.
        widget.detectStartTime = time;
        return time;
    }

    public static Runnable setPendingRunnable(DetectActionWidget widget, Runnable runnable) {
        widget.pendingRunnable = runnable;
        return runnable;
    }

    public static boolean setActionShown(DetectActionWidget widget, boolean shown) {
        widget.actionShown = shown;
        return shown;
    }

    public static long setLastActionTime(DetectActionWidget widget, long time) {
        widget.lastActionTime = time;
        return time;
    }

    public static void invokeShowNextAction(DetectActionWidget widget, ActionProvider actionProvider, int currentIndex) {
        // Reaches the private showNextAction, which asks the provider for index currentIndex + 1.
        widget.showNextAction(actionProvider, currentIndex);
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        this.handler = new WidgetHandler(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The views are looked up by id only once the layout is inflated; most methods dereference
        // these fields without null checks, so they must not run before this.
        this.actionGuidanceLayout = ViewFinder.find(this, R.id.abfl_widget_da_actionGuidance, RelativeLayout.class);
        this.actionGuidanceImage = ViewFinder.find(this, R.id.abfl_widget_da_actionGuidance_image, ImageView.class);
        this.actionGuidanceDesc = ViewFinder.find(this, R.id.abfl_widget_da_actionGuidance_desc, TextView.class);

        this.promptText = ViewFinder.find(this, R.id.abfl_widget_da_mainPrompt, TextView.class);
        this.nameText = ViewFinder.find(this, R.id.widget_da_self_name, TextView.class);
        this.immediateGuideImage = ViewFinder.find(this, R.id.abfl_widget_da_imageImmediateGuidance, ImageView.class);
        this.textGuideLayout =
                ViewFinder.find(this, R.id.abfl_widget_da_textImmediateGuidance, RelativeLayout.class);
        this.textGuideText =
                ViewFinder.find(this, R.id.abfl_widget_da_textImmediateGuidance_text, TextView.class);
        this.blurView = ViewFinder.find(this, R.id.abfl_widget_da_maskview_blurview, ImageView.class);
        this.maskView = ViewFinder.find(this, R.id.abfl_widget_da_maskview, MaskView.class);
        this.maskView.invalidate();

        this.waitingLayout = ViewFinder.find(this, R.id.abfl_widget_da_waiting, RelativeLayout.class);
        this.waitingImage = ViewFinder.find(this, R.id.abfl_widget_da_waiting_image, ImageView.class);
        this.waitingScanLayout = ViewFinder.find(this, R.id.abfl_widget_da_waiting_scan, RelativeLayout.class);
        this.waitingScanMask = ViewFinder.find(this, R.id.abfl_widget_da_waiting_scan_mask, View.class);
        this.waitingScanLine = ViewFinder.find(this, R.id.abfl_widget_da_waiting_scan_line, ImageView.class);
        this.waitingText = ViewFinder.find(this, R.id.abfl_widget_da_waiting_text, TextView.class);

        // Loaded here and again lazily in startWaitingAnimation, because clearAnimations sets this
        // field to null.
        this.scanLineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rp_anim_face_scan_line_trans);
        // Theme colors are applied last, after the text views they color have been found.
        this.applyThemeColors();
    }

    /**
     * 设置当前的Activity到widget上
     *
     * @param activity 当前的activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置根布局
     *
     * @param rootView 根布局
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 显示提示语，需要时显示要求本人操作的用户名
     *
     * @param str    提示语
     * @param params ALBiometricsParams
     */
    public void showPromptWithName(String str, ALBiometricsParams params) {
        // The name line is shown only when params asks for it and the name is non-empty; a name
        // longer than one character has its first character replaced by an asterisk, so "ABC" is
        // shown as 请 *BC 本人操作, while a one-character name is shown whole.
        this.showPrompt(str);

        String name = params.userName;
        if (params.isNeedName && !TextUtils.isEmpty(name)) {
            nameText.setTextSize(15);
            nameText.setVisibility(View.VISIBLE);
            if (name.length() > 1) {
                nameText.setText(String.format("请 *%s 本人操作", name.substring(1)));
            } else {
                nameText.setText(String.format("请 %s 本人操作", name));
            }
        } else {
            nameText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示提示语
     *
     * @param str 提示语
     */
    public void showPrompt(String str) {
        // setTextSize(float) uses sp, so this is 25 sp; showAction later switches action prompts
        // to 20 sp.
        this.promptText.setTextSize(25f);
        this.promptText.setText(str);
        this.promptText.setVisibility(View.VISIBLE);
    }

    /**
     * 重置所有描述信息
     */
    public void resetMainView() {
        // Drops every queued post and message on the widget's handler, including the timeout,
        // pending, next-action and progress runnables.
        handler.removeCallbacksAndMessages(null);

        // Restores what showAction overrides: the default prompt color, a white mask background
        // and the amplitude guidance that showAction hides.
        this.promptText.setTextColor(this.activity.getResources().getColor(R.color.rpsdk_color_333333));
        this.maskView.setBackgroundColor(Color.WHITE);
        this.maskView.setHideAmplitudeGuidance(false);
        this.maskView.invalidate();
    }

    /**
     * 清空顶部文案提示和名字提示
     */
    public void clearPrompt() {
        promptText.setText("");
        promptText.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.GONE);
    }

    /**
     * 清除动作视图中的动画
     */
    public void resetActionGuidance() {
        // Null until onFinishInflate has run, so an earlier call only cancels the pending
        // runnable.
        if (this.actionGuidanceImage != null) {
            AnimationHelper.stopAnimation(this.actionGuidanceImage);
            this.actionGuidanceImage.clearAnimation();
            this.actionGuidanceDesc.clearAnimation();

            // Fades the image out over 100 ms only while the guidance layout is showing;
            // ActionGuidanceHideListener receives the end of that fade.
            if (this.isActionGuidanceVisible()) {
                AnimationHelper.animateAlpha(this.actionGuidanceImage, 1f, 0f, 100, new ActionGuidanceHideListener(this));
            }
        }
        // Runs whether or not the views exist, so a queued pendingRunnable cannot fire after a
        // reset.
        this.cancelPendingRunnable();
    }

    /**
     * 隐藏等待布局显示
     */
    public void hideWaiting() {
        this.waitingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示等待布局
     *
     * @param dark 是否使用深色配色
     */
    public void showWaiting(boolean dark) {
        this.waitingScanLine.clearAnimation();
        this.waitingScanMask.clearAnimation();

        // dark picks a dark-gray background with light text and a white scan line, otherwise a
        // light-gray background with dark text and a gray line; the mask uses the background color
        // with partial alpha (0xbb) so the line shows through it faded.
        if (dark) {
            this.waitingLayout.setBackgroundColor(0xff2c2c2c);
            this.waitingImage.setImageResource(R.drawable.rp_face_waiting);
            this.waitingText.setTextColor(0xffcfcfcf);
            this.waitingScanLine.setBackgroundColor(0xffffffff);
            this.waitingScanMask.setBackgroundColor(0xbb2c2c2c);
        } else {
            this.waitingLayout.setBackgroundColor(0xffdfdfdf);
            this.waitingImage.setImageResource(R.drawable.rp_face_waiting_gray);
            this.waitingText.setTextColor(0xff5f5f5f);
            this.waitingScanLine.setBackgroundColor(0xffb5b5b5);
            this.waitingScanMask.setBackgroundColor(0xbbdfdfdf);
        }

        this.waitingScanMask.setVisibility(View.VISIBLE);

        this.startWaitingAnimation();
    }

    /**
     * 启动等待动画
     */
    private void startWaitingAnimation() {
        // If the waiting layout is already visible, the fade-in is not started again; the scan
        // animation is always restarted.
        if (!this.isWaitingVisible()) {
            // show waiting animation
            AnimationHelper.fadeIn(this.waitingLayout, 50);
        }

        // clearAnimations may have set the animation to null, so it is reloaded before use.
        if (null == this.scanLineAnimation) {
            this.scanLineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rp_anim_face_scan_line_trans);
        }

        // start waiting anim
        this.waitingScanLine.clearAnimation();
        this.waitingScanMask.clearAnimation();
        // The same Animation instance drives both the line and its mask, so the two move in step.
        this.waitingScanLine.startAnimation(this.scanLineAnimation);
        this.waitingScanMask.startAnimation(this.scanLineAnimation);
    }

    /**
     * 当前动作引导区域是否可见
     *
     * @return 动作引导区域是否可见
     */
    private boolean isActionGuidanceVisible() {
        return this.actionGuidanceLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 当前等待区域是否可见
     *
     * @return 等待区域是否可见
     */
    private boolean isWaitingVisible() {
        return this.waitingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 在圆形区域展示提示文字
     *
     * @param str 提示文字
     */
    private void showTextGuide(String str) {
        this.textGuideText.setText(str);
        this.textGuideLayout.setVisibility(View.VISIBLE);

        // Width becomes the circle diameter and the top margin the circle's top, while the height
        // is left as the layout defines it.
        this.layoutCircle(this.textGuideLayout, false);
    }

    /**
     * 显示提示图片的方法
     */
    private void showImmediateGuideImage() {
        this.immediateGuideImage.setVisibility(View.VISIBLE);
        // Sized as a square whose side is the circle's diameter.
        this.setViewParamsByMaskView(this.immediateGuideImage);
    }

    /**
     * 隐藏提示图片
     */
    public void hideImmediateGuideImage() {
        this.immediateGuideImage.setVisibility(View.GONE);
    }

    /**
     * 隐藏圆形区域的提示文字
     */
    public void hideTextGuide() {
        this.textGuideLayout.setVisibility(View.GONE);
        this.textGuideText.setText("");
    }

    /**
     * 根据 maskView 的大小和位置设置 view 的位置
     *
     * @param view 需要操作的view
     */
    private void setViewParamsByMaskView(View view) {
        this.layoutCircle(view, true);
    }

    /**
     * 根据圆形区域的半径和中心设置 view 的位置
     *
     * @param view          需要操作的view
     * @param isSquareImage 是否同时设置高度为直径
     */
    private void layoutCircle(View view, boolean isSquareImage) {
        // The cast needs the view's params to be RelativeLayout.LayoutParams.
        final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Holds twice the display circle radius, the diameter. With radius 300 px and circle
        // center y = 800, the view gets width 600 (height 600 too when square) and top margin 800
        // - 300 = 500, so its top meets the circle's top.
        final int displayCircleRadius = ScreenUtils.getDisplayCircleRadius(getContext()) * 2;
        layoutParams.width = displayCircleRadius;
        if (isSquareImage) {
            layoutParams.height = displayCircleRadius;
        }
        layoutParams.topMargin = ScreenUtils.getDisplayCenterY(getContext()) - displayCircleRadius / 2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 显示动作引导图片
     *
     * @param rid 图片的资源id
     */
    private void showActionImage(int rid) {
        try {
            // Returns before inflation, when the guidance views are not bound yet.
            if (this.actionGuidanceImage == null) {
                return;
            }

            // The layout is made visible and sized to the circle before the image resource is
            // swapped in.
            this.actionGuidanceLayout.setVisibility(VISIBLE);

            this.setViewParamsByMaskView(this.actionGuidanceLayout);

            AnimationHelper.fadeIn(this.actionGuidanceImage, 100);
            AnimationHelper.fadeIn(this.actionGuidanceDesc, 100);
            AnimationHelper.stopAnimation(this.actionGuidanceImage);

            this.actionGuidanceImage.setImageResource(rid);

            // Once this is true, onDetectStatus ignores further tips.
            actionShown = true;
            // ActionImageShownRunnable runs 100 ms later, the same length as the fade-ins above.
            handler.postDelayed(new ActionImageShownRunnable(this), 100);
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * 停止所有动画
     */
    public void stopAll() {
        // stopActions(false) cancels the tracked runnables and the guidance animation but keeps
        // the scan animation; the handler clear that follows also drops untracked posts such as
        // next-action and detection-progress runnables.
        this.stopActions(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止所有动作相关动画
     *
     * @param resetMaskView 是否同时清除扫描线动画
     */
    public void stopActions(boolean resetMaskView) {

        resetActionGuidance();

        // stop timeout runnable
        cancelTimeoutRunnable();

        // stop pending runnable
        cancelPendingRunnable();

        // clear anim
        if (resetMaskView) {
            // Only this path cancels and discards the scan-line animation.
            clearAnimations();
        }
    }

    /**
     * 取消动作超时的Runnable
     */
    private void cancelTimeoutRunnable() {
        if (null != timeoutRunnable) {
            // Nulling the field after removal makes a second cancel a no-op and lets startAction
            // assign a fresh runnable.
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /**
     * 取消待执行的Runnable
     */
    private void cancelPendingRunnable() {
        if (null != pendingRunnable) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /**
     * 清除所有动画
     */
    private void clearAnimations() {
        if (this.waitingScanLine != null) {
            this.waitingScanLine.clearAnimation();
        }
        if (this.waitingScanMask != null) {
            this.waitingScanMask.clearAnimation();
        }
        // After this the animation is null until startWaitingAnimation loads it again.
        if (null != scanLineAnimation) {
            scanLineAnimation.cancel();
            scanLineAnimation.setAnimationListener(null);
            scanLineAnimation = null;
        }
    }

    /**
     * 开始展示mask动画
     *
     * @param originR    初始半径
     * @param targetR    结束半径
     * @param time       动画时间
     * @param onCallback 回调
     */
    public void startMaskAnimation(float originR, float targetR, long time,
                                   final MaskView.AnimationCallback onCallback) {
        // The widget and the blur background are made visible first, and the caller's callback is
        // wrapped in a MaskAnimationCallback that is also given this widget.
        setVisibility(View.VISIBLE);
        blurView.setVisibility(View.VISIBLE);
        maskView.startScaleAnimation(originR, targetR, time, new MaskAnimationCallback(this, onCallback));
    }

    /**
     * 提供按下标获取动作的方法
     */
    public interface ActionProvider {

        /**
         * 获取指定下标的动作
         *
         * @param nextIndex 动作的下标
         * @return 动作描述，没有时为null
         */
        ActionStep getAction(int nextIndex);
    }

    /**
     * 获取并展示下一个动作
     *
     * @param actionProvider 动作提供者
     * @param currentIndex   当前动作位置下标
     */
    private void showNextAction(ActionProvider actionProvider, int currentIndex) {
        // The chain ends when the provider returns null for the next index.
        int next = currentIndex + 1;
        ActionStep nextAction = actionProvider.getAction(next);
        if (null != nextAction) {
            this.showAction(nextAction, actionProvider, next);
        }
    }

    /**
     * 展示一个动作，并在其持续时间之后展示下一个动作
     *
     * @param action       需要展示的动作对象
     * @param current      动作提供者
     * @param currentIndex 当前动作的下标
     */
    public void showAction(ActionStep action, ActionProvider current, int currentIndex) {
        // Clears the in-circle tip text and image before showing the action image, which also sets
        // actionShown.
        this.hideTextGuide();
        this.hideImmediateGuideImage();
        int rid = action.getImageResId();
        this.showActionImage(rid);

        // set color
        try {
            // promptText color
            this.promptText.setTextColor(Color.parseColor(action.getTextColor()));
        } catch (Exception e) {
            // A color string that fails to parse falls back to the default dark gray taken from
            // the activity's resources.
            this.promptText.setTextColor(this.activity.getResources().getColor(R.color.rpsdk_color_333333));
        }
        this.promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

        try {
            // maskView color
            int bgColor = Color.parseColor(action.getColor());
            this.maskView.setBackgroundColor(bgColor);
        } catch (Exception e) {
            this.maskView.setBackgroundColor(Color.WHITE);
        }
        // Amplitude guidance stays hidden while an action is shown; resetMainView turns it back
        // on.
        this.maskView.setHideAmplitudeGuidance(true);
        this.maskView.invalidate();

        // set action time
        action.setTimeInterval(System.currentTimeMillis());

        // Screen light is multiplied by 255 and truncated, so 0.5 gives brightness 127.
        ScreenUtils.setScreenBrightness(this.activity, (int) (action.getScreenLight() * 255.0F));

        // A zero or negative duration shows the next step at once on the same call stack, so a run
        // of zero-duration steps is walked through synchronously.
        if (action.getDuration() <= 0) {
            this.showNextAction(current, currentIndex);
        } else {
            // Duration is in seconds: 1.5 becomes 1500 ms. The NextActionRunnable is not kept in a
            // field, so only a full handler clear such as stopAll or resetMainView removes it.
            long duration = (long) (action.getDuration() * 1000.0F);
            this.handler.postDelayed(new NextActionRunnable(this, current, currentIndex), duration);
        }
    }

    /**
     * 在主线程展示指定类型的动作
     *
     * @param type 动作类型
     */
    private void postShowAction(ABDetectType type) {
        this.handler.post(new ShowActionRunnable(this, type));
    }

    /**
     * 根据检测结果更新动作展示
     *
     * @param type     动作类型
     * @param sequence 序号
     * @param sdkType  sdk返回的状态
     */
    public void onDetectResult(ABDetectType type, int sequence, int sdkType) {
        // Status values other than 0 and 2 are treated as 4 from here on, before the null check.
        if (sdkType != 0 && sdkType != 2) {
            // Any status other than 0 or 2 becomes 4, so a status of 1 or 3 leads to
            // YawProgressRunnable for yaw types.
            sdkType = 4;
        }

        if (type == null) {
            // 防止为null 的问题
            return;
        }

        // The first sequence-0 result after a reset records the start time, and sequence-0 results
        // in the next three seconds are dropped: with a start at t, a result at t + 2000 is
        // ignored and one at t + 3000 is processed.
        if (sequence == 0 && detectStartTime < 0) {
            detectStartTime = System.currentTimeMillis();
        }

        if (sequence == 0 && (System.currentTimeMillis() - detectStartTime < 3000L)) {
            // 开始后3秒内不处理
            return;
        }

        // A later step resets the start time, so the next sequence-0 result opens a new
        // three-second window.
        if (sequence > 0) {
            detectStartTime = -1;
        }


        // Pitch, blink and mouth types, including their still variants, post a progress update
        // whatever the status.
        if (type == ABDetectType.POS_PITCH_UP || type == ABDetectType.POS_PITCH_DOWN
                || type == ABDetectType.PITCH_STILL
                || type == ABDetectType.BLINK || type == ABDetectType.BLINK_STILL
                || type == ABDetectType.MOUTH || type == ABDetectType.MOUTH_STILL) {
            handler.post(new FaceActionProgressRunnable(this, sequence));
        } else if (type == ABDetectType.POS_YAW || type == ABDetectType.POS_YAW_LEFT
                || type == ABDetectType.POS_YAW_RIGHT || type == ABDetectType.YAW_STILL) {

            // Yaw types pick one of three runnables by status, 2, 0 or the normalized 4; any other
            // type posts nothing.
            if (sdkType == 2) {
                handler.post(new YawStateRunnable(this, sequence));
            } else if (sdkType == 0) {
                handler.post(new YawResetRunnable(this, sequence));
            } else if (sdkType == 4) {
                handler.post(new YawProgressRunnable(this, sequence));
            }

        }
    }

    /**
     * 开始动作
     *
     * @param type   动作类型
     * @param params ALBiometricsParams
     */
    public void startAction(ABDetectType type, ALBiometricsParams params) {
        // The prompt shows the action's text, with the name line as params configures it.
        this.showPromptWithName(ActionResources.getActionText(this, type), params);

        // Posted rather than run, so ShowActionRunnable executes on the main thread after this
        // method returns.
        this.handler.post(new ShowActionRunnable(this, type));

        final int rid = ActionResources.getActionImage(type);
        // Only types with a positive image id arm the timeout. The old timeout is removed before
        // the field is replaced so it cannot still fire, and after ACTION_TIMEOUT_MS (5000 ms)
        // ActionTimeoutRunnable runs with this image id.
        if (rid > 0) {
            this.resetActionGuidance();
            this.cancelTimeoutRunnable();
            this.timeoutRunnable = new ActionTimeoutRunnable(this, rid);
            this.handler.postDelayed(this.timeoutRunnable, ACTION_TIMEOUT_MS);
        }

    }

    /**
     * 根据检测状态显示即时提示
     *
     * @param statusCode 状态码
     * @param tipsKey    提示语
     */
    public void onDetectStatus(int statusCode, String tipsKey) {
        // Tips are ignored when the key is empty or an action image has been shown; status 1002
        // shows the image guide in the circle, and any other status shows tipsKey itself as text.
        if (!TextUtils.isEmpty(tipsKey) && !actionShown) {
            if (statusCode == 1002) {
                this.hideTextGuide();
                this.showImmediateGuideImage();
            } else {
                this.hideImmediateGuideImage();
                this.showTextGuide(tipsKey);
            }
        }
    }

    /**
     * 应用主题配色
     */
    public void applyThemeColors() {
        // Reads the shared config once; the prompt gets the prompt color, while the in-circle tip
        // and the guidance description share the tip color.
        ALBiometricsConfig config = ConfigProvider.getInstance().getConfig();

        ConfigProvider.getInstance().applyTextColor(this.promptText, config.getPromptTextColor());

        ConfigProvider.getInstance().applyTextColor(this.textGuideText, config.getTipTextColor());

        ConfigProvider.getInstance().applyTextColor(this.actionGuidanceDesc, config.getTipTextColor());
    }
}
