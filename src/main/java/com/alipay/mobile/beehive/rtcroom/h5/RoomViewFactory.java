/*
 * Keeps at most one room view for the process in a static field, which both createRoomView (builds
 * a BeeRtcRoomView) and createPusherWorker (builds a PusherManagerView) share. Each new view is
 * tagged with its creation time in milliseconds, and the same time is kept in currentCreateTime. A
 * create call first destroys any view whose tag is not later than now, then builds a fresh one.
 * destroyRoomView takes the caller's recorded time and ignores requests older than the latest
 * creation.
 */
package com.alipay.mobile.beehive.rtcroom.h5;

import android.content.Context;

import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.beehive.rtcroom.views.BeeRtcRoomView;
import com.alipay.mobile.beehive.rtcroom.views.IRtcRoomView;
import com.alipay.mobile.beehive.rtcroom.views.PusherManagerView;

public class RoomViewFactory {
    private static final String TAG = "RoomViewFactory";
    /**
     * Holds the single live view of either kind; both creators and both destroy paths read and
     * clear it.
     */
    private static IRtcRoomView sRoomView;

    private static long currentCreateTime;

    public static IRtcRoomView createRoomView(Context context) {
        LogUtils.d(TAG, "createRoomView, sRoomView=" + sRoomView + ",context = " + context);
        if (null == context) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // Tags come from this same clock, so a view created at 1000 is destroyed by a call at
        // 1500; only a tag later than now, as after the clock moves back, keeps the old view.
        if (null != sRoomView && (long)sRoomView.getViewTag() <= currentTime) {
            LogUtils.d(TAG, "Create called,but old one exist,destroy first !!!");
            destroyOldView();
        }

        if (null == sRoomView) {
            // The field is checked again under the class lock so two racing callers do not both
            // build a view.
            synchronized (RoomViewFactory.class) {
                if (null == sRoomView) {
                    sRoomView = new BeeRtcRoomView(context);
                    currentCreateTime = currentTime;
                    sRoomView.setViewTag(currentTime);
                    LogUtils.d(TAG, "Create a new view, currentCreateTime = " + currentCreateTime);
                }
            }
        }

        return sRoomView;
    }

    public static IRtcRoomView createPusherWorker(Context context) {
        LogUtils.d(TAG, "createRoomView, sRoomView=" + sRoomView + ",context = " + context);
        if (null == context) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // The replacement rule is the same as in createRoomView; which class built the existing
        // view makes no difference.
        if (null != sRoomView && (long)sRoomView.getViewTag() <= currentTime) {
            LogUtils.d(TAG, "Create called,but old one exist,destroy first !!!");
            destroyOldView();
        }

        if (null == sRoomView) {
            synchronized (RoomViewFactory.class) {
                if (null == sRoomView) {
                    sRoomView = new PusherManagerView(context);
                    currentCreateTime = currentTime;
                    sRoomView.setViewTag(currentTime);
                    LogUtils.d(TAG, "Create a new view, currentCreateTime = " + currentCreateTime);
                }
            }
        }

        return sRoomView;
    }

    private static void destroyOldView() {
        try {
            LogUtils.d(TAG, "destroyOldView### timeRecord=" + sRoomView.getViewTag());
            sRoomView.destroy();
        }  catch (Exception e) {
            LogUtils.d(TAG, "destroyOldView Exception:" + e);
        }
        sRoomView = null;
    }

    public static void destroyRoomView(long timeRecord) {
        LogUtils.d(TAG, "destroyRoomView### timeRecord = " + timeRecord + ",currentCreateTime = " + currentCreateTime);
        if (null != sRoomView) {
            // A caller holding an older creation time, e.g. 1000 while currentCreateTime is 1500,
            // belongs to a replaced view and must not destroy the newer one.
            if (timeRecord < currentCreateTime) {
                LogUtils.d(TAG, "A new view created, ignore old one`s destroy.");
                return;
            }
            synchronized (RoomViewFactory.class) {
                try {
                    sRoomView.destroy();
                } catch (Exception e) {
                    LogUtils.d(TAG, "destroyRoomView Exception:" + e);
                }
            }
        }
        // The field is cleared even when destroy threw, so the next create starts over.
        sRoomView = null;
    }
}
