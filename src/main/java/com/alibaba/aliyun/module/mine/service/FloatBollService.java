/*
 * Shows a draggable overlay view that floats above other windows, hides it while the app is in the
 * background, and reports taps to an optional click listener. onCreate builds the window
 * parameters, inflates the layout and adds it to the window manager. It then subscribes to
 * foreground and background bus events that toggle the view's visibility. onStartCommand attaches
 * a gesture detector and a touch listener; the touch listener moves the window while dragging and
 * records whether the gesture moved, which the detector's tap callback reads. Subclasses can
 * change the layout and start position through getLayoutId and initLayoutParams.
 */
package com.alibaba.aliyun.module.mine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.LayoutRes;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import java.util.Map;

/**
 * 描述：悬浮球<br/>
 */
public class FloatBollService extends Service {
    AliyunImageView floatButton;
    // 定义浮动窗口布局
    protected View windowsLayout;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    // 定义手势事件
    GestureDetector mGestureDetector;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it offers no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before initBus because both bus receivers use windowsLayout, which initWindow
        // creates.
        initWindow();
        initBus();
    }

    protected void initBus() {
        Bus.getInstance().regist(this, "app进入前台", new Receiver(FloatBollService.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventInfo, Bundle extra) {
                windowsLayout.setVisibility(View.VISIBLE);
            }
        });
        Bus.getInstance().regist(this, "app进入后台", new Receiver(FloatBollService.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventInfo, Bundle extra) {
                windowsLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //remove悬浮窗口
        if (windowsLayout != null)
            mWindowManager.removeView(windowsLayout);
        // Removes both receivers in one call, since both were registered under the class name.
        Bus.getInstance().unregist(this, FloatBollService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start builds a new gesture detector and touch
        // listener that replace the previous ones.
        initView();
        return super.onStartCommand(intent, flags, startId);
    }

    protected LayoutInflater inflater;

    private void initWindow() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 获取WindowManager.LayoutParams对象
        mLayoutParams = getParams_2();
        // Runs after getParams_2, so its gravity and position are applied on top of the parameters
        // built there.
        initLayoutParams();

        inflater = LayoutInflater.from(this);
        //获取浮动窗口视图所在布局
        windowsLayout = inflater.inflate(getLayoutId(), null);
        mWindowManager.addView(windowsLayout, mLayoutParams);
    }

    protected void initLayoutParams() {
        // With left-top gravity, x and y are pixel offsets from the top-left corner, so the ball
        // first appears 50 px in from each of those edges.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 50;
        mLayoutParams.y = 50;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.windows_float_boll;
    }

    protected void initView() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // ACTION_UP sets isMove before the touch listener passes the event to the
                // detector, so a drag that ends in a lift is not treated as a click.
                if (!isMove && mOnClickListener != null)
                    mOnClickListener.onClick(windowsLayout);
                return super.onSingleTapUp(e);
            }
        });
        windowsLayout.setOnTouchListener(new FloatingBollTouchListener());
    }

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public WindowManager.LayoutParams getParams_2() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the ball still reach
        // the windows beneath; wrap-content keeps the window the size of the layout.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    /**
     * Last pointer position seen while dragging; each move adds only the step taken since this
     * point.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * Where the press began and ended, compared on release to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    private boolean isMove;

    private final class FloatingBollTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Vibrator vibrator = (Vibrator)
                            getSystemService(Context.VIBRATOR_SERVICE);
                    // A short 88 ms vibration on every press.
                    vibrator.vibrate(88);
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    // Raw screen coordinates tell a tap from a drag and move the window.
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Incremental step: a pointer moving from x 100 to 112 shifts the window 12 px
                    // right, and updating the start afterwards keeps the next step relative to
                    // this one.
                    mLayoutParams.x += mTouchCurrentX - mTouchStartX;
                    mLayoutParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(windowsLayout, mLayoutParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // The threshold is 5 px on either axis: down at (100,200) and up at (103,204)
                    // differ by 3 and 4, so it stays a tap, while up at (106,200) counts as a
                    // move.
                    if (Math.abs(mStartX - mStopX) >= 5 || Math.abs(mStartY - mStopY) >= 5) {
                        isMove = true;
                    }
                    break;
                default:
                    break;
            }
            mGestureDetector.onTouchEvent(event);
            // Returning true consumes every event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }
}
