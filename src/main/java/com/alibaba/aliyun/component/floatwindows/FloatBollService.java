/*
 * Shows a draggable floating button above other windows for as long as the service runs. onCreate
 * adds an inflated layout to the WindowManager at (50, 50) from the top-left and registers two
 * listeners on the shared EventBus. onStartCommand then wires the button's touches, and onDestroy
 * removes the view and unregisters. The touch listener moves the window by the finger's
 * raw-coordinate steps, records whether press and release happened at different points, and
 * forwards every event to a GestureDetector built around this service. Binding touches needs the
 * view to exist already, which holds because Android runs onCreate before onStartCommand.
 */
package com.alibaba.aliyun.component.floatwindows;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.android.cdk.ui.roundedimageview.RoundedImageView;

public class FloatBollService extends Service {

    WindowManager windowManager;
    LayoutInflater inflater;
    LinearLayout floatView;
    RoundedImageView floatButton;
    GestureDetector gestureDetector;
    WindowManager.LayoutParams layoutParams;
    /**
     * Reset to false on every press and set to true on release only when the release point differs
     * from the press point.
     */
    boolean dragged;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addFloatView();
        registerBusListeners();
    }

    private void registerBusListeners() {
        EventBus bus = EventBus.getInstance();
        // Both listeners get this service and the class name, and onDestroy passes the same
        // class-name string to unregist.
        bus.regist(this, "app进入前台", new ForegroundListener(this, FloatBollService.class.getName()));
        bus.regist(this, "app进入后台", new BackgroundListener(this, FloatBollService.class.getName()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        EventBus.getInstance().unregist(this, FloatBollService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, so a repeated start builds a fresh GestureDetector and touch
        // listener for the same button; it relies on floatView having been added in onCreate.
        bindTouchListener();
        return super.onStartCommand(intent, flags, startId);
    }

    private void addFloatView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = getParams();
        // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner, which is the
        // position the drag code adds to.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 50;
        layoutParams.y = 50;
        inflater = LayoutInflater.from(this);
        floatView = (LinearLayout) inflater.inflate(R.layout.windows_float_boll, null);
        windowManager.addView(floatView, layoutParams);
    }

    private void bindTouchListener() {
        floatButton = (RoundedImageView) floatView.findViewById(R.id.floatButton);
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        floatButton.setOnTouchListener(new TouchListener());
    }

    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system window type, so the ball is drawn above other apps rather than inside an
        // activity.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the ball reach windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Raw screen coordinates of the previous touch event; each move adds the difference from these
     * to the window position.
     */
    private int lastRawX;
    private int lastRawY;
    private int rawX;
    private int rawY;

    /**
     * Press and release points, compared on release to decide whether the touch counts as a drag.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Each press vibrates the device for 88 ms.
                    vibrator.vibrate(88);

                    dragged = false;

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();

                    // Example: with layoutParams.x at 50 and lastRawX at 100, a move to rawX 112
                    // shifts x to 62, so the window follows the finger.
                    layoutParams.x += (rawX - lastRawX);
                    layoutParams.y += (rawY - lastRawY);

                    windowManager.updateViewLayout(floatView, layoutParams);

                    // Saving the current point makes the next move add only its own step; without
                    // it earlier movement would be added again on every event.
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();

                    // Any movement between press and release marks the touch as a drag
                    if (Math.abs(downX - upX) >= 1 || Math.abs(downY - upY) >= 1) {
                        dragged = true;
                    }

                    break;
                default:
                    break;
            }
            // Every event, drag or not, also reaches the gesture detector; returning true keeps
            // this button receiving the move and up events of the same gesture.
            gestureDetector.onTouchEvent(event);
            return true;
        }

    }

}
