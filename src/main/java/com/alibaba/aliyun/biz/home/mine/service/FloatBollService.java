/*
 * Runs a draggable floating button in its own overlay window for as long as the service lives.
 * onCreate adds the inflated view to the WindowManager at (50,50) and registers bus receivers that
 * show it when the app enters the foreground and hide it in the background. onStartCommand
 * attaches gesture and touch handling. The touch listener moves the window by the finger's deltas
 * and marks a press as a drag, and the gesture detector turns a tap that was not a drag into a
 * call to the stored click listener. onDestroy removes the view and unregisters from the bus.
 */
package com.alibaba.aliyun.biz.home.mine.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import java.util.Map;

public class FloatBollService extends Service {
    public LayoutInflater inflater;
    /**
     * 布局参数
     */
    public WindowManager.LayoutParams params;
    /**
     * 实际的浮层
     */
    public View floatView;
    public AliyunImageView imageView;
    /**
     * 可拖拽的坐标
     */
    public int lastRawX, lastRawY, downX, downY, moveRawX, moveRawY, upX, upY;
    /**
     * 窗口管理类
     */
    public WindowManager windowManager;

    /**
     * Reset on each ACTION_DOWN and set on ACTION_UP when the press moved far enough;
     * onSingleTapUp reads it.
     */
    public boolean dragged;

    public GestureDetector gestureDetector;
    public View.OnClickListener clickListener;

    public WindowManager.LayoutParams getMyParams() {
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        // An overlay window type drawn above other apps' windows; adding it needs the overlay
        // permission.
        winParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        winParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so keys and any touches outside the button go to the
        // windows beneath.
        winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return winParams;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // initFloatView must run first, because the bus receivers and onDestroy use floatView and
        // windowManager.
        initFloatView();
        registerBusReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            // Undoes the addView made in initFloatView.
            windowManager.removeView(floatView);
        }
        Bus.getInstance().unregist(this, FloatBollService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command and replaces the detector and touch listener; it needs the
        // floatView that onCreate made.
        initGestureAndTouch();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and can only be started.
        return null;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.windows_float_boll;
    }


    public void registerBusReceivers() {
        // Both receivers are registered under the class name, the same key that onDestroy passes
        // to unregist.
        Bus.getInstance().regist(this, "app进入前台", new Receiver(FloatBollService.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                floatView.setVisibility(View.VISIBLE);
            }
        });
        Bus.getInstance().regist(this, "app进入后台", new Receiver(FloatBollService.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                floatView.setVisibility(View.GONE);
            }
        });
    }

    public void initLayoutParams() {
        // Anchors x and y to the top-left, so (50,50) is 50 px from the left and top edges; this
        // must run after params is created.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 50;
        params.y = 50;
    }

    public void initGestureAndTouch() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // dragged is already final here, because onTouch updates it before it passes the
                // event to the detector.
                if (!dragged && clickListener != null) {
                    clickListener.onClick(floatView);
                }
                return super.onSingleTapUp(event);
            }
        });
        floatView.setOnTouchListener(new FloatBollTouchListener());
    }

    public final void initFloatView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = getMyParams();
        initLayoutParams();
        inflater = LayoutInflater.from(this);
        floatView = inflater.inflate(getLayoutId(), null);
        // The window is added before any touch handling exists; until onStartCommand runs, the
        // view has no touch listener.
        windowManager.addView(floatView, params);
    }


    public class FloatBollTouchListener implements View.OnTouchListener {
        @SuppressLint("MissingPermission")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 88 ms on each press.
                    vibrator.vibrate(88);
                    dragged = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveRawX = (int) event.getRawX();
                    moveRawY = (int) event.getRawY();
                    // Moves by the change since the last event: lastRawX 100 and moveRawX 112 add
                    // 12 to params.x.
                    params.x += moveRawX - lastRawX;
                    params.y += moveRawY - lastRawY;
                    windowManager.updateViewLayout(floatView, params);
                    lastRawX = moveRawX;
                    lastRawY = moveRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();
                    // Compares raw screen coordinates. A press moving 5 px or more on either axis
                    // counts as a drag and suppresses the click; down at x 10 and up at x 15 is a
                    // drag.
                    if (Math.abs(downX - upX) >= 5 || Math.abs(downY - upY) >= 5) {
                        dragged = true;
                    }
                    break;
            }
            // Every event reaches the detector after the switch, so tap detection sees the drag
            // state; returning true keeps the whole gesture in this listener.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

}
