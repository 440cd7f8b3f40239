/*
 * Forwards process foreground and background transitions from ProcessFgBgWatcher to an
 * APUserLeaveHintListener as USER_LEAVE or USER_RETURN. startMonitor creates and registers a
 * callback only while none is held, so repeated starts register once; stopMonitor unregisters it
 * and clears the field so a later start registers anew. The listener is read when each event
 * fires, so it may be set after starting, and while it is null events are dropped.
 */
package com.alipay.mobile.artvc.monitor;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;

public class UserLeaveHintMonitor implements Monitor{
    public final static String TAG = "UserLeaveHintMonitor";

    private APUserLeaveHintListener listener = null;
    /**
     * Values passed to onUserLeaveOrReturn.
     */
    public static final int USER_LEAVE = 0;
    public static final int USER_RETURN = 1;
    private ProcessFgBgWatcher.FgBgCallback fgBgCallback = null;

    public void setListener(APUserLeaveHintListener listener) {
        this.listener = listener;
    }

    @Override
    public void startMonitor() {
        Log.I(TAG, "startMonitor");
        if(fgBgCallback == null) {
            fgBgCallback = new ProcessFgBgWatcher.FgBgCallback() {
                @Override
                public void onMoveToBackground(String activity) {
                    Log.I(TAG, "onMoveToBackground, activity = " + activity);
                    if (listener != null) {
                        listener.onUserLeaveOrReturn(USER_LEAVE);
                    }
                }

                @Override
                public void onMoveToForeground(String activity) {
                    Log.I(TAG, "onMoveToForeground, activity = " + activity);
                    if (listener != null) {
                        listener.onUserLeaveOrReturn(USER_RETURN);
                    }
                }
            };
            ProcessFgBgWatcher.getInstance().registerCallback(fgBgCallback);
        }
    }

    @Override
    public void stopMonitor() {
        Log.I(TAG, "stopMonitor");
        if(fgBgCallback != null){
            // A failed unregistration is logged and the field is still cleared.
            try {
                ProcessFgBgWatcher.getInstance().unregisterCallback(fgBgCallback);
            }catch(Exception e){
                Log.E(TAG, "stopMonitor failed, " + e.getMessage());
            }
            fgBgCallback = null;
        }

    }

    public interface APUserLeaveHintListener{
        public void onUserLeaveOrReturn(int result);
    }
}
