/*
 * Turns raw touch events on a view into tap and one-directional drag callbacks on an
 * IGestureListener. A DOWN resets the per-gesture state. Each MOVE first checks whether the finger
 * has left a size-based dead zone around the start point, then fixes a horizontal or vertical
 * direction once and reports incremental progress. An UP reports either a tap or the end of a
 * drag. The fields carry state from one call to the next, so one instance should serve one view's
 * event stream in order.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;

public class GestureHandle implements View.OnTouchListener {

    /**
     * Holds the previous event's position, not only the down position, because the end of onTouch
     * overwrites it after every event.
     */
    private int downX;
    private int downY;
    /**
     * Set once the finger leaves the dead zone and stays true until the next ACTION_DOWN, so later
     * small jitter still counts as moving.
     */
    private boolean hasMoved = false;
    // 1：横向，-1：纵向，0：未确定
    private int scrollDirection = 0;
    // 横向滑动，为X方向移动距离；纵向滑动，为Y方向移动距离；
    private int scrollDelta = 0;
    private Point startPoint = new Point(0, 0);
    /**
     * Reused on every MOVE event, so a listener that keeps this Point will see it change on the
     * next move.
     */
    private Point currentPoint = new Point(0, 0);
    //为true时丢弃事件
    private boolean discarded = false;

    private IPlayerPlugin.IGestureListener gestureListener;

    public GestureHandle(IPlayerPlugin.IGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LogUtils.debug("GestureHandle", "onTouch, event=" + event);
        if (discarded) {
            LogUtils.debug("GestureHandle", "onTouch, discarded");
            return true;
        }
        // Returned to the caller; it stays true for every action except ACTION_MOVE, which sets it
        // to false.
        boolean preventParentHandle = true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("GestureHandle","onTouch, ACTION_DOWN");
                downX = (int) event.getX();
                downY = (int) event.getY();
                startPoint.set(downX, downY);
                hasMoved = false;
                scrollDirection = 0;
                scrollDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("GestureHandle", "onTouch, ACTION_MOVE");
                int disX = (int) event.getX()
                        - com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(startPoint);
                int disY = (int) event.getY()
                        - com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(startPoint);
                //计算滑动距离阈值
                int touchSlopX = view.getWidth() / 150;
                int touchSlopY = view.getHeight() / 100;
                LogUtils.debug("GestureHandle", "disX=" + disX + ", disY=" + disY + ", touchSlopX=" + touchSlopX + ", touchSlopY=" + touchSlopY);
                // 消除微小移动带来影响；大于touchSlop才认为移动了；
                if (Math.abs(disX) > touchSlopX || Math.abs(disY) > touchSlopY) {
                    hasMoved = true;
                }
                if (hasMoved) {
                    // Because downX and downY were overwritten by the previous event, these are
                    // per-event deltas; for example, moves to x=100 and then x=104 give curDisX 4
                    // on the second move.
                    int curDisX = (int) event.getX() - downX;
                    int curDisY = (int) event.getY() - downY;
                    LogUtils.debug("GestureHandle", "disX=" + curDisX + ", disY=" + curDisY);
                    if (scrollDirection == 0) {
                        //移动方向确定
                        if (Math.abs(curDisX) >= Math.abs(curDisY)) {
                            scrollDirection = 1;
                        } else {
                            scrollDirection = -1;
                        }
                        //触发回调
                        if (gestureListener != null) {
                            gestureListener.onGestureDirection(scrollDirection);
                        }
                    }
                    //X,Y轴移动
                    scrollDelta = (scrollDirection == 1) ? curDisX : curDisY;
                    //移动的值比较小，不响应
                    if (Math.abs(curDisX) < 3) {
                        curDisX = 0;
                    }
                    if (Math.abs(curDisY) < 2) {
                        curDisY = 0;
                    }
                    if (gestureListener != null) {
                        currentPoint.x = (int)event.getX();
                        currentPoint.y = (int)event.getY();
                        gestureListener.onGestureProgress(scrollDirection, scrollDelta, startPoint, currentPoint, curDisX, curDisY);
                    }
                }
                preventParentHandle = false;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.debug("GestureHandle", "onTouch, ACTION_UP");
                // The tap position uses view-local coordinates, while the log prints raw screen
                // coordinates.
                if (!hasMoved) {//未移动过认为是click
                    LogUtils.info("GestureHandle", "postClickedEvent, (" + event.getRawX() + ", " + event.getRawY() + ")");
                    if (gestureListener != null) {
                        gestureListener.onGestureTap(new Point((int)event.getX(),(int)event.getY()));
                    }
                } else { //移动过
                    // For a drag, onGestureBegin is what the listener receives when the finger
                    // lifts; no direction or delta is passed with it.
                    if (gestureListener != null) {
                        gestureListener.onGestureBegin();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.debug("GestureHandle", "onTouch, ACTION_POINTER_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.debug("GestureHandle", "onTouch, ACTION_POINTER_UP");
                break;
        }
        // Runs for every action, which is what makes curDisX and curDisY relative to the previous
        // event.
        downX = (int) event.getX();
        downY = (int) event.getY();
        return preventParentHandle;
    }

}
