/*
 * Shows the guide page before detection: a line asking the named user, or simply you, to perform
 * the actions, an icon and caption for each upcoming action shown one at a time, and a verify
 * button with a countdown. showGuide fills the caption and icon arrays, shows index 0 and posts a
 * GuideTickRunnable one second later on a main-looper GuideHandler. The static accessors expose
 * currentIndex, countdown, running and listener to callbacks such as that runnable and
 * GuideButtonClickListener. release cancels the queued tick, puts a static icon in place and sets
 * running to false.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.GuideButtonClickListener;
import com.alibaba.security.biometrics.build.FrameAnimationRunnable;
import com.alibaba.security.biometrics.build.GuideTickRunnable;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.build.ActionResources;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logger;

import java.util.List;

/**
 * 引导页面
 */
public class GuideWidget extends RelativeLayout {

    public static final String TAG = "GuideWidget";

    /**
     * Reference screen size that scaleWidth and scaleHeight divide by.
     */
    public final int DESIGN_WIDTH = 750;
    public final int DESIGN_HEIGHT = 1334;


    public GuideListener listener;

    public ImageView iconImage;
    public RelativeLayout contentLayout;
    public TextView iconText;
    public TextView guideText;
    public TextView subText;
    public Button actionButton;
    public Button backButton;
    public TextView copyrightText;

    public String[] guideTexts;
    public int[] guideIcons;

    /**
     * Last valid guide index, size - 1, set in initGuides.
     */
    public int lastIndex;
    public int currentIndex;

    /**
     * Seconds shown on the action button; showGuide sets it to 5 or 10.
     */
    public int countdown;
    /**
     * Cleared by stopGuide and reported to callbacks through isRunning.
     */
    public boolean running = true;
    public Runnable nextRunnable;

    public GuideHandler handler;

    /**
     * 构造方法
     */
    public GuideWidget(Context context) {
        super(context);
        this.initHandler();
    }

    /**
     * 构造方法
     */
    public GuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHandler();
    }

    /**
     * 构造方法
     */
    public GuideWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initHandler();
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        this.handler = new GuideHandler(GuideWidget.this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // These views must be found here before showGuide or applyThemeColors touch them; the icon
        // caption and guide text are drawn in fake bold.
        this.iconImage = ViewFinder.find(this, R.id.abfl_widget_guide_icon, ImageView.class);
        this.iconText = ViewFinder.find(this, R.id.abfl_widget_guide_icon_text, TextView.class);
        this.iconText.getPaint().setFakeBoldText(true);
        this.guideText = ViewFinder.find(this, R.id.abfl_widget_guide_text, TextView.class);
        this.guideText.getPaint().setFakeBoldText(true);
        this.subText = ViewFinder.find(this, R.id.abfl_widget_guide_subtext, TextView.class);
        this.actionButton = ViewFinder.find(this, R.id.abfl_widget_guide_btn, Button.class);
        this.backButton = ViewFinder.find(this, R.id.abfl_widget_guide_back_btn, Button.class);
        // Clicks go to a GuideButtonClickListener that is given this widget.
        this.actionButton.setOnClickListener(new GuideButtonClickListener(this));

        this.copyrightText = ViewFinder.find(this, R.id.abfl_widget_guide_copyright, TextView.class);

        this.applyThemeColors();
    }

    /**
     * 设置引导页交互监听
     *
     * @param listener 监听
     */
    public void setGuideWidgetListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * 延迟处理帧动画
     *
     * @param frameAnim 当前的帧动画
     */
    private void playFrameAnimation(AnimationDrawable frameAnim) {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread; FrameAnimationRunnable runs 300 ms later.
        new Handler().postDelayed(new FrameAnimationRunnable(this, frameAnim), 300);
    }

    /**
     * 释放当前的引导页面，停止引导图片和提醒动画
     */
    public void release() {
        try {
            // A failure while stopping is logged, not thrown.
            this.cancelNextRunnable();
            this.stopGuide();
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 倒计时是否结束
     *
     * @return 倒计时是否结束
     */
    public boolean isCountdownFinished() {
        // True once countdown is 0 or below.
        return countdown <= 0;
    }

    /**
     * 显示引导页面
     *
     * @param userName   用户名称
     * @param guides     动作的集合
     * @param bioConfigs ALBiometricsParams
     */
    public void showGuide(String userName, List<ABDetectType> guides, final ALBiometricsParams bioConfigs) {
        // Exactly one action gives a 5 s countdown; any other count, zero included, gives 10, and
        // the button then reads, for example, 点击验证 (5).
        if (bioConfigs.actionCount == 1) {
            // 动作只有一个
            countdown = 5;
        } else {
            // 动作组
            countdown = 10;
        }
        // 这里设置的是点击验证按钮旁边的倒数显示
        this.actionButton.setText("点击验证 (" + countdown + ")");

        EventTracker.getInstance().track("10001", null);

        String tmpStr;
        if (null != userName) {
            // The user name is HTML-escaped before it goes inside the font tag, so markup
            // characters in it show as text after Html.fromHtml.
            tmpStr = "需 <font color=\"#4E6AF0\">" + TextUtils.htmlEncode(userName) + "</font> 本人完成如下动作";
        } else {
            tmpStr = "需您本人完成如下动作";
        }
        if (this.subText != null) {
            this.subText.setText(Html.fromHtml(tmpStr));
        }

        this.setVisibility(View.VISIBLE);

        // The first guide is shown at once; the tick is posted only after the arrays are built.
        this.initGuides(guides);
        this.showCurrentGuide();

        this.scheduleNext();
    }


    /**
     * 控制动画交替
     */
    private void scheduleNext() {
        // Each call replaces nextRunnable with a new GuideTickRunnable one second out, and
        // cancelNextRunnable removes only the one held here.
        nextRunnable = new GuideTickRunnable(this);
        handler.postDelayed(nextRunnable, 1000L);
    }

    /**
     * 初始化引导页面需要设置的集合
     *
     * @param guides 动作的集合
     */
    private void initGuides(List<ABDetectType> guides) {
        try {
            guideTexts = new String[guides.size()];
            guideIcons = new int[guides.size()];

            currentIndex = 0;
            // For an empty list lastIndex is -1 and the arrays are empty, so showCurrentGuide
            // lands in its fallback.
            lastIndex = guides.size() - 1;

            for (int i = 0; i < guides.size(); i++) {
                ABDetectType action = guides.get(i);
                guideTexts[i] = ActionResources.getActionText(this, action);
                guideIcons[i] = ActionResources.getActionImage(action);
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 取消待执行的交替任务
     */
    private void cancelNextRunnable() {
        if (null != nextRunnable) {
            handler.removeCallbacks(nextRunnable);
        }
    }

    /**
     * 显示当前引导索引的图片和描述信息
     */
    private void showCurrentGuide() {
        try {
            // If the background is not an AnimationDrawable or the index is out of range, the
            // catch below shows the static nav icon with empty text.
            iconImage.setBackgroundResource(guideIcons[currentIndex]);
            iconText.setText(guideTexts[currentIndex]);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rp_anim_face_step_alpha);
            iconText.startAnimation(animation);
            AnimationDrawable frameAnim = (AnimationDrawable) iconImage.getBackground();
            frameAnim.start();
            // After starting the frame animation it also schedules FrameAnimationRunnable 300 ms
            // later.
            this.playFrameAnimation(frameAnim);
        } catch (Throwable e) {
            iconImage.setBackgroundResource(R.drawable.rp_face_nav_icon);
            iconText.setText("");
            Logger.e(TAG, e);
        }
    }

    /**
     * 停止引导并直接显示静态图片
     */
    private void stopGuide() {
        // The static icon replaces the animated background, and running = false is what isRunning
        // then reports.
        iconImage.setBackgroundResource(R.drawable.rp_face_nav_icon);
        running = false;
    }

    // 以下静态方法供外部回调访问内部状态

    /**
     * 当前引导下标自增
     *
     * @param guideWidget 当前引导页面的对象
     * @return 自增前的下标
     */
    public static int nextIndex(GuideWidget guideWidget) {
        // Post-increment: with currentIndex 2 it returns 2 and leaves 3; no check against
        // lastIndex is made here.
        return guideWidget.currentIndex++;
    }

    public static void refreshGuide(GuideWidget guideWidget) {
        guideWidget.showCurrentGuide();
    }

    public static Button getActionButton(GuideWidget guideWidget) {
        return guideWidget.actionButton;
    }

    public static int setCurrentIndex(GuideWidget guideWidget, int index) {
        // Returns the stored index.
        guideWidget.currentIndex = index;
        return index;

    }

    public static GuideListener getListener(GuideWidget widget) {
        return widget.listener;
    }

    public static boolean isRunning(GuideWidget widget) {
        return widget.running;
    }

    public static int getLastIndex(GuideWidget widget) {
        return widget.lastIndex;
    }

    public static int getCountdown(GuideWidget widget) {
        return widget.countdown;
    }

    public static GuideHandler getMessageHandler(GuideWidget widget) {
        return widget.handler;
    }

    public static int getCurrentIndex(GuideWidget widget) {
        return widget.currentIndex;
    }

    public static int decrementCountdown(GuideWidget widget) {
        // Post-decrement: with countdown 5 it returns 5 and leaves 4, so isCountdownFinished turns
        // true once the field reaches 0.
        return widget.countdown--;
    }

    public static void startFrameAnimation(GuideWidget widget, AnimationDrawable frameAnim) {
        widget.playFrameAnimation(frameAnim);
    }

    /**
     * 主线程handler
     */
    public static class GuideHandler extends Handler {

        public final GuideWidget guideWidget;

        public GuideHandler(GuideWidget guideWidget) {
            // Bound to the main looper, so ticks run on the UI thread.
            super(Looper.getMainLooper());
            this.guideWidget = guideWidget;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

    }

    /**
     * 按设计稿宽度换算
     */
    public int scaleWidth(float scaleRate, int value) {
        // Scales a design value by width: scaleRate 1080 with value 100 gives 1080 × 100 / 750 =
        // 144.
        return Math.round(scaleRate * value / DESIGN_WIDTH);
    }

    /**
     * 按设计稿高度换算
     */
    public int scaleHeight(float scaleRate, int value) {
        // The same against the 1334 design height: scaleRate 1920 with value 100 gives 1920 × 100
        // / 1334 ≈ 143.9, rounded to 144.
        return Math.round(scaleRate * value / DESIGN_HEIGHT);
    }

    /**
     * 引导页面的回调
     */
    public interface GuideListener {

        void onFinished();
    }

    public void applyThemeColors() {
        ALBiometricsConfig config = ConfigProvider.getInstance().getConfig();
        //返回箭头样式
        ConfigProvider.getInstance().applyBackground(backButton, false, "rp_face_nav_button");
        //按钮文字颜色
        ConfigProvider.getInstance().applyTextColor(actionButton, config.getButtonTextColor());
    }
}
