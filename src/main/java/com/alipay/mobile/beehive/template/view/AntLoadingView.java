/*
 * Drives a Lottie pull-to-refresh animation by playing fixed frame ranges of one composition for
 * each loading phase. While the user pulls, onPullOver scrubs through the pull frames and vibrates
 * once at full height; startLoading plays an entry segment and then loops the refresh segment
 * until finishLoading resets and cancels it. beforeCollapseAnimation waits for the loop to wrap,
 * plays the end segment and then tells the caller it may collapse, with an optional 2-second
 * fallback. Three remote config switches, read once in init, control vibration, that fallback and
 * an immediate callback when nothing is loading. setAntColor picks the animation JSON and title
 * color and registers one progress listener.
 */
package com.alipay.mobile.beehive.template.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.android.phone.lottie.LottieAnimationView;
import com.alipay.android.phone.lottie.utils.LottieValueAnimator;
import com.alipay.mobile.antui.basic.AUEmptyGoneTextView;
import com.alipay.mobile.antui.load.AbsLoadingView;
import com.alipay.mobile.antui.utils.AULottieFileUtils;
import com.alipay.mobile.antui.utils.AuiLogger;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.R;
import com.alipay.mobile.beehive.util.MicroServiceUtil;

public class AntLoadingView extends AbsLoadingView {

    private static final String TAG = "BeeHive—AntLoadingView";
    /*蓝、白，两种颜色的style类型。赋值“蓝色”或“白色”，设置 colorStyle 字段时要带_BLUE或者_WHITE：
     * 例如：白色 STYLE_WHITE = "_WHITE"；
     * 例如：蓝色 STYLE_BLUE = "_BLUE"；*/
    public static final String STYLE_BLUE = "_BLUE";
    public static final String STYLE_WHITE = "_WHITE";
    /**
     * Frame ranges in the composition: 2 to 47 is the looping refresh, 63 to 77 the pull-down, 77
     * to 101 the entry played by startLoading, and 48 to 61 the end played before collapse.
     */
    private static final int REFRESH_START_FRAME = 2;
    private static final int REFRESH_END_FRAME = 2*24-1;//47
    private static final int PULL_REFRESH_START_FRAME = REFRESH_END_FRAME+16;//63
    private static final int PULL_REFRESH_END_FRAME = PULL_REFRESH_START_FRAME+13+1;//77
    private static final int PROCESS_REFRESH_START_FRAME = PULL_REFRESH_END_FRAME;//77
    private static final int PROCESS_REFRESH_END_FRAME = PROCESS_REFRESH_START_FRAME+23+1;//101
    private static final int END_REFRESH_START_FRAME = REFRESH_END_FRAME+1;//48
    private static final int END_REFRESH_END_FRAME = END_REFRESH_START_FRAME+12+1;//61
    /** 是否关闭震动 */
    private static final String CLOSE_PULLREFRESH_VIBRATOR_CONFIG_KEY = "AntLoadingView_closePullRefreshVibrator";
    /** 开启BeforeCollapse动画回调延时 */
    private static final String ENABLE_BEFORE_COLLAPSE_POSTDELAY_CONFIG_KEY = "AntLoadingView_enableBeforeCollapsePostDelay";
    /** BeforeCollapse动画无法执行时直接回调 */
    private static final String BEFORE_ANIMATION_ROLLBACK_CONFIG_KEY = "AntLoadingView_beforeAnimationRollback";
    /** 刷新动画 */
    private LottieAnimationView antAnimationView;
    private AUEmptyGoneTextView titleView;
    /**
     * Set at full pull height so onPullOver vibrates only once per pull; finishLoading clears it.
     */
    private boolean hasVibrate = false;
    private boolean closeVibrator = false;
    private boolean enableBeforeCollapsePostDelay = false;
    /**
     * True from the moment beforeCollapseAnimation starts its own loop, when nothing was loading,
     * until the end segment finishes; while true, onPullOver and startLoading return early.
     */
    private boolean isBeforeCollapseAnimationPlaying = false;
    private boolean beforeAnimationRollback = false;
    /**
     * True once the end segment has started; a repeated beforeCollapseAnimation call and the
     * 2-second fallback both check it.
     */
    private Boolean isPlayBeforeCollapseAnimation = false;
    /**
     * Keeps the progress listener from being added again when setAntColor later switches styles.
     */
    private boolean updateListenerAdded = false;
    /**
     * Last style passed to setAntColor; it starts null, so a first call with null changes nothing.
     */
    private String currentStyle;
    private Vibrator vibrator;

    public AntLoadingView(Context context) {
        super(context);
        init();
    }

    public AntLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beehive_loading_view, this, true);
        titleView = (AUEmptyGoneTextView) findViewById(R.id.title);
        antAnimationView = (LottieAnimationView) findViewById(R.id.animation);
        // Each switch becomes true only when its config value is exactly "true"; a missing
        // service, a missing value or an exception leaves any switch not yet read at false.
        ConfigService configService = MicroServiceUtil.getExtServiceByInterface(ConfigService.class);
        if(configService != null) {
            try {
                String typeName = configService.getConfig(CLOSE_PULLREFRESH_VIBRATOR_CONFIG_KEY);
                closeVibrator = "true".equals(typeName);
                String enableBeforeCollapsePostDelayString = configService.getConfig(ENABLE_BEFORE_COLLAPSE_POSTDELAY_CONFIG_KEY);
                enableBeforeCollapsePostDelay = "true".equals(enableBeforeCollapsePostDelayString);
                String beforeAnimationRollbackString = configService.getConfig(BEFORE_ANIMATION_ROLLBACK_CONFIG_KEY);
                beforeAnimationRollback = "true".equals(beforeAnimationRollbackString);
            } catch (Exception e) {
                AuiLogger.error(TAG,"FALLBACK_AntLoadingView_THEME_CONFIG_KEY 配置错误: " + e);
            }
        }
    }

    public AUEmptyGoneTextView getTitleView() {
        return titleView;
    }

    public LottieAnimationView getAntAnimationView() {
        return antAnimationView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback restarts on reattach only while isLoading is set, which startLoading sets and
        // finishLoading and pause clear.
        if (isLoading) {
            AuiLogger.debug(TAG, "onAttachedToWindow isPlaying = " + isLoading);
            antAnimationView.playAnimation();
        }
    }

    @Override
    public void initAnimation(String colorStyle){
        setAntColor(colorStyle);
    }

    /**
     * 设置蚂蚁动画动画。
     *
     * @param colorStyle - 根据参数变色。
     *                   例如：白色为“_WHITE”；蓝色为“_BLUE”；
     */
    public void setAntColor(String colorStyle) {
        //无颜色或同一颜色，不进行资源替换。
        if (TextUtils.equals(currentStyle, colorStyle)) {
            return;
        }
        currentStyle = colorStyle;
        // With the color rollback switch off, every style gets the same CCC animation and default
        // color, and the style only matters for the same-style check above; in the rollback branch
        // a style that is neither constant loads nothing.
        if (AULottieFileUtils.isColorRollback()){
            if (TextUtils.equals(colorStyle, STYLE_BLUE)) {
                antAnimationView.setAnimationFromJson(AULottieFileUtils.getRefreshAnimation(getContext(),true));
                titleView.setTextColor(getResources().getColor(com.alipay.mobile.antui.R.color.AU_COLOR_SUB_CONTENT));
            } else if (TextUtils.equals(colorStyle, STYLE_WHITE)){
                antAnimationView.setAnimationFromJson(AULottieFileUtils.getRefreshAnimation(getContext(),false));
                titleView.setTextColor(Color.parseColor("#9AFFFFFF"));
            }
        } else {
            antAnimationView.setAnimationFromJson(AULottieFileUtils.getRefreshAnimationCCC(getContext()));
            titleView.setTextColor(AULottieFileUtils.lottieDefaultColor);
        }
        // Registered once for the life of the view, even though later style changes replace the
        // animation JSON.
        if (updateListenerAdded) {
            return;
        }
        updateListenerAdded = true;
        antAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Object value = animation.getAnimatedValue();
                    if(value == null) {
                        if(animation instanceof LottieValueAnimator) {
                            value = ((LottieValueAnimator)animation).getAnimatedValueAbsolute();
                        }
                    }
                    // The animated value is read as a Float; when the animator reports null, the
                    // absolute value from LottieValueAnimator is used, and 0 if that is null too.
                    float rate = value == null ? 0 : (Float) value;
                    // Fires on every update at or above 0.46, not only the first, as long as a
                    // loading listener is set.
                    if (rate >= 0.46 && loadingListener != null){
                        setFirstLoadingAppeared(true);
                        loadingListener.onLoadingAppeared();
                    }
                } catch (Throwable e) {
                    AuiLogger.error(TAG, "parse error :" + e);
                }
            }
        });
    }

    @Override
    public void setLoadingText(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPullOver(int currentPullHeight, int standardHeight) {
        if (isBeforeCollapseAnimationPlaying) {
            return;
        }
        // Percent is pull height over standard height: below 0.3 frame 63 is shown; from 0.3 up to
        // 1 the frame advances 20 per unit, so 0.65 gives (int)(0.35*20)=7 and frame 70, and 0.99
        // gives frame 76; at 1 or more frame 77 is held and playback paused.
        float percent = currentPullHeight / (float) standardHeight;
        if (percent < 0.3f) {
            antAnimationView.setFrame(PULL_REFRESH_START_FRAME);
        } else if (percent < 1) {
            int frame = (int) ((percent - 0.3f) * 20f) + PULL_REFRESH_START_FRAME;
            antAnimationView.setFrame(frame);
        } else {
            // 停在下拉结束帧
            antAnimationView.setFrame(PULL_REFRESH_END_FRAME);
            antAnimationView.pauseAnimation();
            if (!hasVibrate) {
                vibrate();
                hasVibrate = true;
            }

        }

    }

    private void vibrate() {
        // Vibrates for 20 ms only when neither the config switch nor setVibratorClosed has turned
        // it off; the Vibrator is fetched once and cached, and any failure is logged instead of
        // thrown.
        if (!closeVibrator&&!isVibratorClosed){
            try {
                if (vibrator == null) {
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(20);
            } catch (Throwable e) {
                AuiLogger.error(TAG, "下拉刷新震动异常:"+e);
            }
        }
    }

    @Override
    public void startLoading() {
        AuiLogger.info(TAG,"AntLoadingView startLoading,isBeforeCollapseAnimationPlaying="+isBeforeCollapseAnimationPlaying);
        if (isBeforeCollapseAnimationPlaying) {
            return;
        }
        // Drops listeners from earlier runs, including a waiting pre-collapse adapter, so only the
        // entry-to-loop listener below reacts to this run.
        antAnimationView.removeAllAnimatorListeners();
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            // Both end overloads do the same work, so the switch to looping frames 2 to 47 happens
            // whichever one the animator calls; removing the listener first keeps the looping
            // playback from triggering it again.
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                antAnimationView.removeAnimatorListener(this);
                antAnimationView.loop(true);
                antAnimationView.playAnimation(REFRESH_START_FRAME, REFRESH_END_FRAME);
                AuiLogger.info(TAG,"AntLoadingView startLoading——onAnimationEnd(Animator animation, boolean isReverse)");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                antAnimationView.removeAnimatorListener(this);
                antAnimationView.loop(true);
                antAnimationView.playAnimation(REFRESH_START_FRAME, REFRESH_END_FRAME);
                AuiLogger.info(TAG,"AntLoadingView startLoading——onAnimationEnd(Animator animation)");
            }
        };
        antAnimationView.addAnimatorListener(listener);
        // The entry segment 77 to 101 plays once, and its end starts the loop.
        antAnimationView.setFrame(PROCESS_REFRESH_START_FRAME);
        antAnimationView.playAnimation(PROCESS_REFRESH_START_FRAME, PROCESS_REFRESH_END_FRAME);
        isLoading = true;
    }

    @Override
    public void finishLoading() {
        AuiLogger.info(TAG,"AntLoadingView finishLoading");
        // Widens the frame window to 2 to 101 and parks on frame 77, the start of the entry
        // segment, before looping is turned off and playback cancelled; clearing hasVibrate lets
        // the next pull vibrate again.
        antAnimationView.setMinAndMaxFrame(REFRESH_START_FRAME,PROCESS_REFRESH_END_FRAME);
        antAnimationView.setFrame(PROCESS_REFRESH_START_FRAME);
        antAnimationView.loop(false);
        antAnimationView.cancelAnimation();
        setFirstLoadingAppeared(false);
        isLoading = false;
        hasVibrate = false;
    }

    @Override
    public void beforeCollapseAnimation(final BeforeCollapseAnimationListener beforeCollapseAnimationListener) {
        AuiLogger.info(TAG,"AntLoadingView beforeCollapseAnimation listener"+beforeCollapseAnimationListener);
        // A call that finds the end segment already started is answered at once instead of
        // starting another run; the flag is cleared only when a listener was passed.
        if(isPlayBeforeCollapseAnimation){
            AuiLogger.info(TAG,"AntLoadingView beforeCollapseAnimation 重复调用 listener = "+beforeCollapseAnimationListener);
            if(beforeCollapseAnimationListener != null){
                beforeCollapseAnimationListener.onLastActionFinished();
                isPlayBeforeCollapseAnimation = false;
            }
            return;
        }
        // One-slot array so the delayed fallback can reach the inner end listener, which is
        // created later inside onAnimationRepeat.
        final AnimatorListenerAdapter[] innerHolder = new AnimatorListenerAdapter[1];
        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                antAnimationView.removeAnimatorListener(this);
                antAnimationView.loop(false);
                AnimatorListenerAdapter adapterInner = new AnimatorListenerAdapter() {
                    // Either end overload finishes the sequence through
                    // beforeCollapseAnimationEnd, which also unregisters this listener.
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        beforeCollapseAnimationEnd(beforeCollapseAnimationListener, this);
                        AuiLogger.info(TAG,"AntLoadingView beforeCollapseAnimation onAnimationEnd(Animator animation, boolean isReverse)");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        beforeCollapseAnimationEnd(beforeCollapseAnimationListener, this);
                        AuiLogger.info(TAG,"AntLoadingView beforeCollapseAnimation onAnimationEnd(Animator animation)");
                    }
                };
                antAnimationView.addAnimatorListener(adapterInner);
                innerHolder[0] = adapterInner;
                antAnimationView.playAnimation(END_REFRESH_START_FRAME,
                        END_REFRESH_END_FRAME);
                isPlayBeforeCollapseAnimation = true;
            }
        };
        if(enableBeforeCollapsePostDelay){
            // When enabled by config, if after 2 seconds the end segment has started but its end
            // listener has not cleared the flag, both listeners are removed and a given caller is
            // notified directly.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isPlayBeforeCollapseAnimation) {
                        antAnimationView.removeAnimatorListener(adapter);
                        AuiLogger.info(TAG,"AntLoadingView beforeCollapseAnimation 动画结束回调异常 listener = "+beforeCollapseAnimationListener);
                        if(beforeCollapseAnimationListener != null){
                            if (innerHolder[0] != null) {
                                antAnimationView.removeAnimatorListener(innerHolder[0]);
                            }
                            beforeCollapseAnimationListener.onLastActionFinished();
                            isPlayBeforeCollapseAnimation = false;
                            isBeforeCollapseAnimationPlaying = false;
                        }
                    }

                }
            }, 2000);
        }
            // While loading, the adapter joins the loop already running. Otherwise, with rollback
            // on, the caller is notified at once. Without rollback the loop is started here, and
            // isBeforeCollapseAnimationPlaying blocks startLoading and onPullOver until the end
            // segment finishes.
            if(isLoading){
                antAnimationView.addAnimatorListener(adapter);
            }else{
                if(beforeAnimationRollback){
                    if(beforeCollapseAnimationListener != null){
                        beforeCollapseAnimationListener.onLastActionFinished();
                    }
                    return;
                }
                isBeforeCollapseAnimationPlaying = true;
                antAnimationView.addAnimatorListener(adapter);
                antAnimationView.loop(true);
                antAnimationView.playAnimation(REFRESH_START_FRAME,
                        REFRESH_END_FRAME);
            }
    }

    private void beforeCollapseAnimationEnd(final BeforeCollapseAnimationListener beforeCollapseAnimationListener,AnimatorListenerAdapter adapter){
        isPlayBeforeCollapseAnimation = false;
        isBeforeCollapseAnimationPlaying = false;
        antAnimationView.removeAnimatorListener(adapter);
        // Flags are cleared and the listener removed before the null check, so the view is ready
        // for the next cycle even without a caller; the caller is notified 80 ms later through the
        // view's message queue.
        if (beforeCollapseAnimationListener == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beforeCollapseAnimationListener.onLastActionFinished();
            }
        }, 80);
    }

    @Override
    public void setVibratorClosed(boolean vibratorClosed) {
        isVibratorClosed = vibratorClosed;
    }

    @Override
    public void pause() {
        // Leaves the current frame shown and clears isLoading so reattaching does not restart
        // playback.
        antAnimationView.pauseAnimation();
        isLoading=false;
    }

    @Override
    public int getRawHeight() {
        // Header height in pixels, the sum of three dimension resources.
        return getResources().getDimensionPixelSize(com.alipay.mobile.antui.R.dimen.AU_HEIGHT1)
                + getResources().getDimensionPixelSize(com.alipay.mobile.antui.R.dimen.ant_loading_margin)
                + getResources().getDimensionPixelSize(com.alipay.mobile.antui.R.dimen.ant_loading_view_height);
    }

    @Override
    public void setAllViewsVisible() {
        titleView.setVisibility(View.VISIBLE);
        antAnimationView.setVisibility(View.VISIBLE);
    }
}
