/*
 * Drives the dialog-mode detection UI: the main prompt with a masked user name, text or image
 * hints around the circular mask, a delayed action guidance image, a waiting scan animation, and
 * the mask colour for each timed action. Views are bound in onFinishInflate, and setActivity must
 * be called before resetState or showAction, which read colours from the activity. All timing goes
 * through one WidgetHandler on the main looper. startDetect posts a ShowActionImageTask,
 * showAction posts an ActionFinishTask and showActionImage posts an ActionImageShownTask, each
 * given this widget. resetState drops every pending task, while stopDetect cancels only the
 * guidance-related ones.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.alibaba.security.biometrics.build.ActionFinishTask;
import com.alibaba.security.biometrics.build.ActionImageShownTask;
import com.alibaba.security.biometrics.build.ActionItem;
import com.alibaba.security.biometrics.build.AnimationHelper;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.build.DetectTypeResources;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.HideActionGuidanceAnimListener;
import com.alibaba.security.biometrics.build.MaskAnimationListenerAdapter;
import com.alibaba.security.biometrics.build.ShowActionImageTask;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.common.log.Logger;
import com.alibaba.security.common.utils.ScreenUtils;

/**
 * Dialog 检测过程的自定义 UI
 *
 */
public class DialogDetectActionWidget extends RelativeLayout {

    public final static String      TAG                   = "DetectActionWidget";

    /**
     * Delay before startDetect shows the action guidance image: 5 × 1000 = 5000 ms.
     */
    public static final long        DETECT_TIMEOUT_MS     = 5 * 1000L;

    public static final long        TICK_INTERVAL_MS      = 1 * 1000L;

    /**
     * 上次动作切换时间
     */
    public long                     lastStartTime         = -1L;

    /**
     * 时间戳
     */
    public long                     timestamp             = 0L;

    /**
     * 是否已经展示了可视引导
     */
    public boolean                  guidanceShown         = false;

    /**
     * 等待状态页面
     */
    public RelativeLayout           waitingLayout;
    public ImageView                waitingImage;
    public RelativeLayout           waitingScan;
    public View                     waitingScanMask;
    public ImageView                waitingScanLine;
    public TextView                 waitingText;

    /**
     * 立即引导页面
     */
    public RelativeLayout           textImmediateGuidance;
    public TextView                 textImmediateGuidanceText;
    public ImageView                immediateGuidanceImage;

    /**
     * 动作引导页面
     */
    public RelativeLayout           actionGuidance;
    public ImageView                actionGuidanceImage;
    public TextView                 actionGuidanceDesc;

    /**
     * 主提示文案
     */
    public TextView                 mainPrompt;

    /**
     * 用户名
     */
    public TextView                 nameText;

    /**
     * 中间区域（带圆心）
     */
    public MaskDialogView           maskView;

    /**
     * 中间模糊区域（不带圆心）
     */
    public View                     maskBlurView;

    /**
     * Dialog 模式布局
     */
    public View                     rootView;

    /**
     * 扫描线动画
     */
    public Animation                scanLineAnimation;

    /**
     * 当前 Activity
     */
    public Activity                 activity;

    /**
     * Handler
     */
    public WidgetHandler            handler;

    /**
     * 隐藏动作引导页面的任务
     */
    public Runnable                 hideActionGuidanceTask;

    /**
     * 延时展示动作引导图的任务
     */
    public Runnable                 waitingTask;

    public DialogDetectActionWidget(Context context) {
        super(context);
        initHandler();
    }

    public DialogDetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public DialogDetectActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler(){
        // Every constructor calls this, so the handler exists before inflation and before any task
        // is posted.
        handler = new WidgetHandler(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        actionGuidance = ViewFinder.find(this, R.id.abfl_widget_dialog_da_actionGuidance, RelativeLayout.class);
        actionGuidanceImage = ViewFinder.find(this, R.id.abfl_widget_dialog_da_actionGuidance_image, ImageView.class);
        actionGuidanceDesc = ViewFinder.find(this, R.id.abfl_widget_dialog_da_actionGuidance_desc, TextView.class);

        // mainPrompt 主提示，比如请眨眨眼，张张嘴等
        mainPrompt = ViewFinder.find(this, R.id.abfl_widget_dialog_da_mainPrompt, TextView.class);
        nameText = ViewFinder.find(this, R.id.abfl_widget_dialog_da_name, TextView.class);
        immediateGuidanceImage = ViewFinder.find(this, R.id.abfl_widget_dialog_da_imageImmediateGuidance, ImageView.class);
        textImmediateGuidance = ViewFinder.find(this, R.id.abfl_widget_dialog_da_textImmediateGuidance, RelativeLayout.class);
        textImmediateGuidanceText = ViewFinder.find(this, R.id.abfl_widget_dialog_da_textImmediateGuidance_text, TextView.class);

        // Looked up as an ImageView but stored as a plain View; only its visibility is used here.
        maskBlurView = ViewFinder.find(this, R.id.abfl_widget_dialog_da_maskview_blurview, ImageView.class);
        maskView = ViewFinder.find(this, R.id.abfl_widget_dialog_da_maskview, MaskDialogView.class);
        maskView.invalidate();

        waitingLayout = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting, RelativeLayout.class);
        waitingImage = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting_image, ImageView.class);
        waitingScan = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting_scan, RelativeLayout.class);
        waitingScanMask = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting_scan_mask, View.class);
        waitingScanLine = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting_scan_line, ImageView.class);
        waitingText = ViewFinder.find(this, R.id.abfl_widget_dialog_da_waiting_text, TextView.class);
        // Loaded once here and shared by the scan line and its mask. clearScanAnimation may null
        // it, and startWaitingAnimation then reloads it.
        scanLineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rp_anim_face_scan_line_trans);

        // Runs after mainPrompt and the guidance text view are bound, because it styles both of
        // them.
        applyTextStyles();
    }

    /**
     * 应用自定义文案颜色和字号
     */
    public void applyTextStyles(){
        ConfigProvider.getInstance().applyTextStyle(mainPrompt, ConfigProvider.KEY_MAIN_PROMPT);
        ConfigProvider.getInstance().applyTextStyle(textImmediateGuidanceText, ConfigProvider.KEY_IMMEDIATE_GUIDANCE);
    }

    /**
     * 设置当前 Activity
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置 Dialog 模式根布局view
     * @param rootView
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 重置展示相关的信息
     */
    public void resetState() {
        // 取消所有还没有执行的任务
        handler.removeCallbacksAndMessages(null);

        // After every pending task is removed, this restores what showAction changes: the prompt
        // colour, the mask colour and the amplitude guidance flag.
        mainPrompt.setTextColor(activity.getResources().getColor(R.color.rpsdk_color_333333));
        maskView.setBackgroundColor(Color.WHITE);
        maskView.setHideAmplitudeGuidance(false);
        maskView.invalidate();
    }

    /**
     * 显示mask动画，串联某个动作和某个事件值的变化
     *
     * @param startScale 开始位置缩放比例
     * @param endScale 结束位置缩放比例
     * @param duration 动画持续时间
     * @param listener 动画异步通知
     */
    public void showMask(float startScale, float endScale, long duration, MaskDialogView.AnimationListener listener){
        setVisibility(VISIBLE);
        maskBlurView.setVisibility(VISIBLE);
        // The adapter receives this widget and the caller's listener. The mask reports the start
        // on its first animated frame and the end only once.
        maskView.startAnimation(startScale, endScale, duration, new MaskAnimationListenerAdapter(this, listener));
    }

    /**
     * 显示主提示和名字
     * @param prompt
     */
    public void showPrompt(String prompt, ALBiometricsParams config){
        showMainPrompt(prompt);

        String userName = config.userName;
        // The name line is only touched when a name is requested and one is given. Otherwise
        // nameText keeps whatever text and visibility it already had.
        if(config.isNeedName && !TextUtils.isEmpty(userName)){
            nameText.setTextSize(14);
            nameText.setVisibility(VISIBLE);
            // A name longer than one character has its first character replaced by '*', so "ABC"
            // is shown as "*BC". A one-character name is shown unchanged.
            if(userName.length() > 1){
                nameText.setText(String.format("请 *%s 本人操作", userName.substring(1)));
            } else {
                nameText.setText(String.format("请 %s 本人操作", userName));
            }
        }
    }

    /**
     * 显示人脸检测的提示
     * @param retCode
     * @param des
     */
    public void showHint(int retCode, String des) {
        // An empty description is neither tracked nor shown.
        if (TextUtils.isEmpty(des)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("hint_c", des);
        EventTracker.getInstance().track("10007", bundle);

        // Once the action guidance image has been shown, later hints are still tracked but are no
        // longer displayed.
        if (guidanceShown) {
            return;
        }
        // Return code 1002 selects the image hint, and any other code selects the text hint. Each
        // branch first hides the other kind, so only one is visible at a time.
        if (retCode == 1002) {
            // 展示可视引导图
            hideTextImmediateGuidance();
            showImmediateGuidanceImage();
        } else {
            // 不是可视引导图
            hideImmediateGuidanceImage();
            showTextImmediateGuidance(des);
        }
    }

    /**
     * 开始人脸检测
     * @param actionType 待检动作类型
     */
    public void startDetect(ABDetectType actionType, ALBiometricsParams config) {
        String text = DetectTypeResources.getPrompt(this, actionType);
        showPrompt(text, config);

        int resourceId = DetectTypeResources.getGuidanceImage(actionType);
        // An action type without a guidance image (id not above zero) only gets the prompt.
        // Otherwise any pending waiting task is cancelled first, so at most one is pending. The
        // image then appears after DETECT_TIMEOUT_MS unless stopDetect or resetState runs first.
        if (resourceId > 0) {
            hideActionGuidance();
            cancelWaitingTask();
            waitingTask = new ShowActionImageTask(this, resourceId);
            handler.postDelayed(waitingTask, DETECT_TIMEOUT_MS);
        }
    }

    /**
     * 人脸检测完成
     */
    public void stopDetect(){
        stopDetectAndMaybeClear(/** clearScan */ false);
    }

    /**
     * 人脸检测完成
     */
    public void stopDetectAndMaybeClear(boolean clearScan) {
        hideActionGuidance();
        cancelWaitingTask();
        cancelHideActionGuidance();
        // Only when clearScan is true is the scan animation stopped and released. stopDetect
        // passes false and leaves it running.
        if (clearScan) {
            clearScanAnimation();
        }
    }

    /**
     * 显示等待动画
     * @param darkStyle 是否使用深色样式
     */
    public void showWaiting(boolean darkStyle) {
        // Running animations are cleared before recolouring. Both styles set the same five colours
        // and images, then the scan mask is shown and the animation is restarted.
        waitingScanLine.clearAnimation();
        waitingScanMask.clearAnimation();
        if (darkStyle) {
            waitingLayout.setBackgroundColor(-13882324);
            waitingImage.setImageResource(R.drawable.rp_face_waiting);
            waitingText.setTextColor(-3158065);
            waitingScanLine.setBackgroundColor(Color.WHITE);
            waitingScanMask.setBackgroundColor(-1154733012);
        } else {
            waitingLayout.setBackgroundColor(-2105377);
            waitingImage.setImageResource(R.drawable.rp_face_waiting_gray);
            waitingText.setTextColor(-10526881);
            waitingScanLine.setBackgroundColor(-4868683);
            waitingScanMask.setBackgroundColor(-1142956065);
        }
        waitingScanMask.setVisibility(VISIBLE);
        startWaitingAnimation();
    }

    private void onActionType(ABDetectType type){
    }

    /**
     * 动作进度变化
     * @param actionType 动作类型
     * @param detectCount 检测进度变化
     * @param actionStep 动作操作顺序的位置
     */
    public void onActionProgress(ABDetectType actionType, int detectCount, int actionStep) {

    }

    /**
     * 向用户展示这段时间需要做的动作
     * @param actionData {@link ActionItem}
     * @param actionListener
     * @param actionStartPos
     */
    public void showAction(final ActionItem actionData, final DetectActionWidget.ActionProvider actionListener, final int actionStartPos){
        // showMainPrompt sets 22 sp, and the size is overridden to 20 sp below for action prompts.
        showMainPrompt(actionData.getPrompt());

        // Any exception while parsing the action's colour string falls back to the default prompt
        // colour. The mask colour below falls back to white in the same way.
        try {
            int textColor = Color.parseColor(actionData.getTextColor());
            mainPrompt.setTextColor(textColor);
        }catch (Exception e){
            mainPrompt.setTextColor(activity.getResources().getColor(R.color.rpsdk_color_333333));
        }
        mainPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        try {
            int maskColor = Color.parseColor(actionData.getColor());
            maskView.setBackgroundColor(maskColor);
        }catch (Exception e){
            maskView.setBackgroundColor(Color.WHITE);
        }

        // Hiding the amplitude guidance and invalidating here are both undone by resetState.
        maskView.setHideAmplitudeGuidance(true);
        maskView.invalidate();

        // 动作切换时间
        actionData.setTimeInterval(System.currentTimeMillis());

        // 设置屏幕亮度
        ScreenUtils.setScreenBrightness(activity, (int)(actionData.getScreenLight() * 255));

        // The duration is in seconds, so 1.5 gives a 1500 ms delay before ActionFinishTask runs
        // with the provider and the start position. The brightness line above scales
        // getScreenLight onto 0–255, so 0.5 gives 127. Only resetState cancels this task.
        handler.postDelayed(new ActionFinishTask(this, actionListener, actionStartPos), (long)(actionData.getDuration() * 1000));
    }

    /**
     * 隐藏动作引导页面的任务
     */
    private void cancelHideActionGuidance(){
        // Removing the task and nulling the field means a second call does nothing.
        if(hideActionGuidanceTask != null){
            handler.removeCallbacks(hideActionGuidanceTask);
            hideActionGuidanceTask = null;
        }
    }

    /**
     * 取消延时展示动作引导图的任务
     */
    private void cancelWaitingTask(){
        if(waitingTask != null) {
            handler.removeCallbacks(waitingTask);
            waitingTask = null;
        }
    }

    /**
     * 清空检测动画
     */
    private void clearScanAnimation() {
        // The null checks let this run before inflation. Nulling the animation makes
        // startWaitingAnimation load a fresh one.
        if (waitingScanLine != null) {
            waitingScanLine.clearAnimation();
        }
        if (waitingScanMask != null) {
            waitingScanMask.clearAnimation();
        }
        if (scanLineAnimation != null) {
            scanLineAnimation.cancel();
            scanLineAnimation.setAnimationListener(null);
            scanLineAnimation = null;
        }
    }

    /**
     * 隐藏右侧可视引导/动作引导图的小人
     * 隐藏时长：100ms
     */
    public void hideActionGuidance() {
        // Running animations are always cancelled. The 100 ms fade to transparent runs only if the
        // guidance container is visible, and HideActionGuidanceAnimListener is given this widget
        // to complete the hide.
        if (actionGuidanceImage != null) {
            AnimationHelper.cancelAnimation(actionGuidanceImage);

            actionGuidanceImage.clearAnimation();
            actionGuidanceDesc.clearAnimation();

            //只有显示的时候才需要hide
            if(isActionGuidanceVisible()){
                AnimationHelper.alpha(actionGuidanceImage, 1f, 0f, 100, new HideActionGuidanceAnimListener(this));
            }
        }

        cancelHideActionGuidance();
    }

    /**
     * 右侧可视引导/动作引导图是否可见
     */
    private boolean isActionGuidanceVisible(){
        return actionGuidance.getVisibility() == VISIBLE;
    }

    /**
     * 隐藏右侧的等待动画及相关控件
     */
    public void hideWaiting() {
        waitingLayout.setVisibility(INVISIBLE);
    }

    /**
     * 是否处于等待状态
     * @return
     */
    private boolean isWaitingVisible(){
        return waitingLayout.getVisibility() == VISIBLE;
    }

    /**
     * 启动等待动画
     */
    private void startWaitingAnimation() {
        // The layout fades in only when it is hidden, so repeated calls restart the scan without
        // fading the layout in again.
        if (!isWaitingVisible()) {
            //显示控件
            AnimationHelper.fadeIn(waitingLayout, 50);
        }
        if (scanLineAnimation == null) {
            scanLineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rp_anim_face_scan_line_trans);
        }

        waitingScanLine.clearAnimation();
        waitingScanMask.clearAnimation();

        // The same Animation instance is started on both views, so the line and its mask move
        // together.
        waitingScanLine.startAnimation(scanLineAnimation);
        waitingScanMask.startAnimation(scanLineAnimation);
    }

    /**
     * 显示可视引导的图片
     */
    private void showImmediateGuidanceImage() {
        //圆形区域外拼接上
        immediateGuidanceImage.setVisibility(VISIBLE);
        // The image is sized as a square with the circle's diameter and placed at the circle's top
        // edge.
        setViewParamsByMaskView(immediateGuidanceImage);
    }

    /**
     * 可视引导图片的隐藏
     */
    public void hideImmediateGuidanceImage() {
        immediateGuidanceImage.setVisibility(GONE);
    }

    /**
     * 隐藏主标题提示文案，比如请眨眨眼，请左右转头等。
     */
    public void hideMainPrompt() {
        mainPrompt.setText("");
        // Clearing the text and using INVISIBLE keeps the prompt's space in the layout. The name
        // line uses GONE and gives up its space.
        mainPrompt.setVisibility(INVISIBLE);
        nameText.setVisibility(GONE);
    }

    /**
     * 显示主提示文案
     * @param prompt
     */
    private void showMainPrompt(String prompt){
        // The one-argument setTextSize is in sp, so this gives 22 sp.
        mainPrompt.setTextSize(22);
        mainPrompt.setText(prompt);
        mainPrompt.setVisibility(VISIBLE);
    }

    /**
     * 文字类立即引导的显示
     * @param text
     */
    private void showTextImmediateGuidance(String text) {
        textImmediateGuidanceText.setText(text);
        textImmediateGuidance.setVisibility(VISIBLE);
        // Passing false matches only the circle's width and keeps the text block's own height.
        layoutAroundCircle(textImmediateGuidance, false);
    }

    /**
     * 文字类立即引导的隐藏
     */
    public void hideTextImmediateGuidance() {
        textImmediateGuidance.setVisibility(GONE);
        textImmediateGuidanceText.setText("");
    }

    /**
     * 控件相对于 maskView 的中间挖洞区域居中
     * @param view
     * @param forImage
     */
    private void layoutAroundCircle(View view, boolean forImage) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

        // Example: a mask 800 px tall with a 500 px circle gives width 500 and topMargin (800 -
        // 500) / 2 = 150, which lines the view's top up with the circle's top. The diameter is
        // only set after the mask's first layout.
        int circleDiameter = maskView.getCircleDiameter();
        layoutParams.width = circleDiameter;
        if (forImage) {
            layoutParams.height = circleDiameter;
        }
        layoutParams.topMargin = (maskView.getHeight() - circleDiameter) / 2;

        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置相应控件的位置
     * @param view
     */
    private void setViewParamsByMaskView(View view){
        layoutAroundCircle(view,true);
    }

    /**
     * 显示右侧的可视引导
     */
    public void showActionImage(final int drawableRes) {
        try {
            // The null check skips everything before inflation. guidanceShown is set below, and
            // nothing in this class clears it, so hints stay suppressed afterwards.
            if (actionGuidanceImage != null) {
                actionGuidance.setVisibility(VISIBLE);
                setViewParamsByMaskView(actionGuidance);

                AnimationHelper.fadeIn(actionGuidanceImage, 100);
                AnimationHelper.fadeIn(actionGuidanceDesc, 100);
                AnimationHelper.cancelAnimation(actionGuidanceImage);
                actionGuidanceImage.setImageResource(drawableRes);
                // The follow-up ActionImageShownTask is posted 100 ms later, the same length as
                // the fade-in, so it runs once the image is fully shown.
                guidanceShown = true;

                // 等正式显示后，再执行后面的逻辑
                handler.postDelayed(new ActionImageShownTask(this), 100);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // Decoding a large drawable can run out of memory. The error is logged, and the
            // guidance stays as far as it got.
            Logger.e(TAG, outOfMemoryError);
        }
    }

    public static class WidgetHandler extends Handler {

        /**
         * Lets posted tasks reach the widget through the handler.
         */
        public final DialogDetectActionWidget widget;

        public WidgetHandler(DialogDetectActionWidget widget) {
            // Bound to the main looper, so every posted task runs on the UI thread whichever
            // thread built the widget.
            super(Looper.getMainLooper());
            this.widget = widget;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    }
}
