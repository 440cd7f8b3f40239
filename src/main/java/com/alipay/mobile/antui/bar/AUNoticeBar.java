/*
 * Shows a notice banner as a dialog pinned to the top of the screen that slides in, closes itself
 * after a delay, and slides out when dismissed. A close can come from the timer, a tap on the
 * content, a back press or outside touch, or a cancel broadcast. Each of these sets dismissState
 * before closing, and dismissNow reports it once to the OnDismissStateListener. Cancelling one bar
 * sends a local broadcast so every attached bar cancels too. Window height and status-bar padding
 * can be switched at runtime through ConfigExecutor keys read in init.
 */
package com.alipay.mobile.antui.bar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.basic.AURoundImageView;
import com.alipay.mobile.antui.excutor.AntUIExecutorManager;
import com.alipay.mobile.antui.excutor.ConfigExecutor;
import com.alipay.mobile.antui.utils.AUStatusBarUtil;
import com.alipay.mobile.antui.utils.AuiLogger;
import com.alipay.mobile.antui.utils.DensityUtil;

public class AUNoticeBar extends Dialog implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        Animation.AnimationListener, Runnable {
    /**
     * Local broadcast action; any bar attached to a window cancels itself when it receives this.
     */
    public static final String AU_NOTICE_BAR_CANCEL_ACTION = "AUNoticeBar_cancel_action";
    /**
     * 被取消（返回键、点击外部或取消广播）
     */
    public static int DISMISS_CANCEL = -1;

    /**
     * 自动取消，没有被打开
     */
    public static int DISMISS_AUTO = 0;

    /**
     * 由于点击消息被取消
     */
    public static int DISMISS_CLICK = 1;

    private Context context;

    /**
     * Milliseconds between show() and the automatic dismiss. Changing it affects only later calls
     * to show().
     */
    private int dismissDelay = 3000; // 默认3秒中后消失

    private AUNoticeBarView contentView;

    private View.OnClickListener clickListener;

    private OnDismissStateListener onDismissStateListener;

    /**
     * Calls Dialog.cancel through super rather than this.cancel, so a received cancel does not
     * send another broadcast and start a loop. Dialog.cancel still goes through the overridden
     * dismiss, so the slide-out still plays.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AU_NOTICE_BAR_CANCEL_ACTION.equals(action)) {
                dismissState = DISMISS_CANCEL;
                AUNoticeBar.super.cancel();
            }
        }
    };

    public abstract static class OnDismissStateListener {
        /**
         * 监听消失状态
         *
         * @param state DISMISS_CANCEL  被取消
         *              DISMISS_AUTO    自动取消，没有被打开
         *              DISMISS_CLICK   由于点击消息被取消
         */
        public abstract void onDismiss(int state);
    }

    public AUNoticeBar(@NonNull Context context) {
        super(context, R.style.auNoticeBarDialog);
        init(context);
    }

    public OnDismissStateListener getOnDismissStateListener() {
        return onDismissStateListener;
    }

    public void setOnDismissStateListener(
            OnDismissStateListener onDismissStateListener) {
        this.onDismissStateListener = onDismissStateListener;
    }


    /**
     * Field initializers such as noticeBarHeight run before this constructor body, so the values
     * assigned here are the ones onCreate uses.
     */
    private void init(Context context) {
        this.context = context;
        contentView = new AUNoticeBarView(context);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        contentView.getDialogContent().setOnClickListener(this);

        // Top padding defaults to on below API 26. The "open" and "close" switch values override
        // that default; any other value keeps it.
        boolean addTopPadding = Build.VERSION.SDK_INT < 26;
        ConfigExecutor config = AntUIExecutorManager.getInstance().getConfigExecutor();
        if (config != null) {
            try {
                String tpSwitch = config.getConfig("AUNoticeBar_window_topPadding_switch");
                if ("close".equals(tpSwitch)) {
                    addTopPadding = false;
                } else if ("open".equals(tpSwitch)) {
                    addTopPadding = true;
                }

                // The 160dp default applies only when a config executor exists; without one the
                // height stays WRAP_CONTENT. A positive value such as "120" is treated as dp and
                // converted. Zero or a negative value is used raw as a layout constant, so "-1"
                // gives MATCH_PARENT.
                noticeBarHeight = DensityUtil.dip2px(context, 160);
                tpSwitch = config.getConfig("AUNoticeBar_window_height_switch");
                if ("close".equals(tpSwitch)) {
                    noticeBarHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                } else if(!TextUtils.isEmpty(tpSwitch)){
                    // A non-numeric value throws here. The catch below then leaves the 160dp
                    // height and skips installing the touch listener.
                    noticeBarHeight = Integer.parseInt(tpSwitch);
                    if(noticeBarHeight > 0) {
                        noticeBarHeight = DensityUtil.dip2px(context, noticeBarHeight);
                    }
                }

                //点击外面需要消失
                contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        AUNoticeBar.this.cancel();
                        return false;
                    }
                });
            } catch (Exception e) {
                AuiLogger.error("AUNoticeBar", "开关读取出错:" + e);
            }
        }

        // The listener removes itself after the first layout, so the padding check runs once per
        // bar.
        if (addTopPadding) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    private int noticeBarHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Full width, with the height taken from init, anchored to the top of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, noticeBarHeight);
            window.setGravity(Gravity.TOP);
        }
    }

    public void setTitleText(CharSequence title) {
        contentView.setTitleText(title);
    }

    public void setSubTitleText(CharSequence subTitle) {
        contentView.setSubTitleText(subTitle);
    }

    public void setNoticeText(CharSequence notice) {
        contentView.setNoticeText(notice);
    }

    public void hideNoticeIcon(boolean hide) {
        contentView.hideNoticeIcon(hide);
    }

    public AURoundImageView getTitleIcon() {
        return contentView.getTitleIcon();
    }

    public AURoundImageView getNoticeIcon() {
        return contentView.getNoticeIcon();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Marks the close as a cancel, then tells every other attached bar to cancel as well.
     */
    @Override
    public void cancel() {
        dismissState = DISMISS_CANCEL;
        super.cancel();
        Intent intent = new Intent(AU_NOTICE_BAR_CANCEL_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unregisters the receiver registered in onAttachedToWindow, so receivers do not pile up
     * across shows.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(AU_NOTICE_BAR_CANCEL_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_top_dialog_in);
        contentView.startDialogContentAnimation(showAnimation);
    }

    /**
     * Resets the state to DISMISS_AUTO so a reused bar does not report the previous close reason.
     * It then schedules run() after dismissDelay.
     */
    @Override
    public void show() {
        dismissState = DISMISS_AUTO;
        super.show();
        contentView.postDelayed(this, dismissDelay);
    }


    /**
     * Non-null while a slide-out is in progress; dismissNow clears it so a later dismiss can
     * animate again.
     */
    private Animation dismissAnimation = null;
    private Animation showAnimation = null;
    private int dismissState = DISMISS_AUTO;

    /**
     * Repeated calls during a slide-out do not restart the animation. Each call still posts
     * another dismissNow after the animation's duration, as a fallback in case onAnimationEnd
     * never arrives.
     */
    @Override
    public void dismiss() {
        if (dismissAnimation == null) {
            dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_top_dialog_out);
            dismissAnimation.setAnimationListener(this);
            contentView.startDialogContentAnimation(dismissAnimation);
        }
        long delay = dismissAnimation.getDuration();
        contentView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                dismissNow();
            }
        }, delay);
    }

    /**
     * Both the animation end and the posted fallback land here. Once super.dismiss has closed the
     * dialog, isShowing is false and later calls do nothing, so the listener is told once.
     */
    public void dismissNow() {
        dismissAnimation = null;

        if (isShowing()) {
            if (onDismissStateListener != null) {
                onDismissStateListener.onDismiss(dismissState);
            }
            super.dismiss();
        }
    }


    public void setDismissDelay(int dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    /**
     * The caller's listener runs before the bar starts closing, and the state is then reported as
     * DISMISS_CLICK.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismissState = DISMISS_CLICK;
        dismiss();
    }

    /**
     * Timer callback from show(). When the dialog is already gone it does nothing, and the state
     * reported stays DISMISS_AUTO unless something changed it earlier.
     */
    @Override
    public void run() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dismissNow();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * A screen y of 0 or less means the content sits under the status bar. In that case the parent
     * is padded down by the status bar height, or by 24dp when that height reads as 0 or less.
     */
    @Override
    public void onGlobalLayout() {
        int[] c = new int[2];
        contentView.getLocationOnScreen(c);
        if (c[1] <= 0) {
            //沉浸式的时候
            if (contentView.getParent() instanceof View) {
                int statusBar = AUStatusBarUtil.getStatusBarHeight(context);
                if (statusBar <= 0) {
                    statusBar = DensityUtil.dip2px(context, 24);
                }
                ((View) contentView.getParent()).setPadding(0, statusBar, 0, 0);
            }
        }
        Log.i("AUNoticeBar", "c,x=" + c[0] + ",y=" + c[1]);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
