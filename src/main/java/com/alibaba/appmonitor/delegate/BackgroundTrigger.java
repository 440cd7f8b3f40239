/*
 * Switches AppMonitor's per-event statistics intervals when the app moves between foreground and
 * background. The single instance registers itself with UTServerAppStatusTrigger when the class is
 * initialized, and that trigger's callbacks route into applyForegroundState. Going to the
 * foreground refreshes the sampling seed and applies each EventType's foreground interval. Going
 * to the background applies each event's background interval and then requests an upload.
 */
package com.alibaba.appmonitor.delegate;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.UTServerAppStatusTrigger;
import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.sample.AMSamplingMgr;

/**
 * 这个类负责后台触发行为
 *
 */
public class BackgroundTrigger implements UTServerAppStatusTrigger.UTServerAppStatusChangeCallback {

    /**
     * Created eagerly, and building this instance is what registers the status callback, so
     * registration happens once, when the class loads.
     */
    public static BackgroundTrigger instance = new BackgroundTrigger();

    private BackgroundTrigger() {
        UTServerAppStatusTrigger
            .registerCallback(this);
    }

    public static BackgroundTrigger getInstance() {
        return instance;
    }

    @Override
    public void onBackground() {
        applyForegroundState(false);
    }

    @Override
    public void onForeground() {
        applyForegroundState(true);
    }

    /*
     * 根据传入的前后台模式，更新AppMonitor所有事件的状态
     * @param isAppOnForeground true（前台模式） false（后台模式）
     */
    public final void applyForegroundState(boolean isAppOnForeground) {
        Logger.d("BackgroundTrigger", "isAppOnForeground", isAppOnForeground);
        if (isAppOnForeground) {
            // 切换模式时刷新采样
            AMSamplingMgr.getInstance().updateSamplingSeed();
            // 切前台模式
            for (EventType eventType : EventType.values()) {
                // Every EventType constant is updated, so any new constant must supply both a
                // foreground and a background interval.
                AppMonitorDelegate.setStatisticsInterval(eventType,
                        eventType.getForegroundStatisticsInterval());
            }
        } else {
            // 切后台模式
            for (EventType eventType : EventType.values()) {
                AppMonitorDelegate.setStatisticsInterval(eventType,
                        eventType.getBackgroundStatisticsInterval());
            }
            // 触发上传
            AppMonitorDelegate.triggerUpload();
        }
    }

}
