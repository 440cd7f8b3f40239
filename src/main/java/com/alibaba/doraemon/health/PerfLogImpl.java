/*
 * Aggregates performance values into the CountLog and AVGLog singletons and flushes them, tagged
 * with the foreground state and network type. The constructor registers a connectivity broadcast
 * receiver, a statistics user-change listener and a trigger listener, and records the current
 * network type. The static fields are shared context: a connectivity or foreground change flushes
 * under the previous values before updating them. When an aggregate call returns true, a
 * one-minute delayed message on the main looper later flushes that log on a new thread, with at
 * most one message pending per log kind.
 */
package com.alibaba.doraemon.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.utils.hardware.NetUtil;
import com.alibaba.cdk.health.record.AVGLog;
import com.alibaba.cdk.health.record.CountLog;
import com.alibaba.cdk.health.record.LogAdapter;
import com.alibaba.cdk.health.record.TLogTrace;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;

import java.util.Map;

public final class PerfLogImpl implements Handler.Callback, PerfLog {
    /**
     * One minute in milliseconds: the delay between an aggregate call returning true and the flush
     * it schedules.
     */
    public static final int MESSAGE_DELAY = 1000 * 60;
    /**
     * Used as Message.what, so hasMessages can tell a pending count flush apart from a pending
     * average flush.
     */
    public static final int MESSAGE_TYPE_COUNT = 0x01;
    public static final int MESSAGE_TYPE_AVG = 0x02;
    
    public static final String TAG = "PerfLogImpl";
    
    /**
     * Replaced in onUserChanged only after both logs have been flushed.
     */
    public static String sUid = "0";
    public static String sNetType;
    /**
     * Stays false until onEnterForeground runs for the first time.
     */
    public static boolean sIsForeground = false;
    
    private Handler mMainHandler;
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Takes a snapshot of the old values before sNetType is overwritten below, so the
            // flush tags the data with the network it was collected on, not the new one.
            final String netType = sNetType;
            final boolean isforeground = sIsForeground;
            
            // The flush runs on a fresh thread rather than on the receiver's thread.
            new Thread(new Runnable() {
                public final void run() {
                    // 切换网络时，刷新数据
                    AVGLog.getInstance().flushData(isforeground, netType);
                    CountLog.getInstance().flushData(isforeground, netType);
                }
            }).start();
            
            sNetType = NetUtil.getNetInfo(context);
            
        }
    };
    
    private StatisticsTrigger.OnTriggerListener mTriggerListener = new StatisticsTrigger.OnTriggerListener() {
        
        @Override
        public void onForegroundSample() {
            
        }
        
        @Override
        public void onEnterForeground() {
            // 切换前后台时，刷新数据
            AVGLog.getInstance().flushData(false, sNetType);
            CountLog.getInstance().flushData(false, sNetType);
            // The flag changes only after the flush, so the flush above labels the outgoing data
            // as collected in the background (false).
            sIsForeground = true;
            
        }
        
        @Override
        public void onEnterBackground() {
            // 切换前后台时，刷新数据
            AVGLog.getInstance().flushData(true, sNetType);
            CountLog.getInstance().flushData(true, sNetType);
            // The flush above labels the data as foreground (true) before the flag turns false.
            sIsForeground = false;
            
        }
        
        @Override
        public void onBackgroundSample() {
            
        }
    };
    
    private StatisticsListener mStatisticsListener = new StatisticsListener() {
        
        @Override
        public void onUserChanged(final String uid) {
            
            // Unlike the receiver, this thread reads sIsForeground and sNetType when it runs
            // rather than when the event arrives.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // 切换用户时，刷新数据
                    AVGLog.getInstance().flushData(sIsForeground, sNetType);
                    CountLog.getInstance().flushData(sIsForeground, sNetType);
                    
                    sUid = uid;
                }
            }).start();
            
        }
        
        @Override
        public void onDurationEvent(DurationEvent event) {
            
        }
    };
    
    public PerfLogImpl(Context context) {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        
        context.registerReceiver(mReceiver, filter);
        sNetType = NetUtil.getNetInfo(context);
        
        Statistics statisticsServer = (Statistics) Doraemon
                .getArtifact("STATISTICS");
        
        statisticsServer.registerStatisticsListener(mStatisticsListener);
        
        // Appended at the end of StatisticsTrigger's listener list.
        StatisticsTrigger.getInstance().addTriggerListenerAtEnd(mTriggerListener);
        
        // Bound to the main looper, so the delayed flush messages are handled on the main thread,
        // which only starts a worker thread.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        
    }
    
    @Override
    public void info(int logType, String module, String monitorPoint, double value) {
        // Falls back to the current shared foreground state and network type.
        this.info(logType, module, monitorPoint, value, sIsForeground, sNetType);
    }
    
    @Override
    public void info(int logType, String module, String monitorPoint, double value,
            boolean isForeground, String netType) {
        // A null or empty module or monitor point drops the value silently, and so does any
        // logType other than 1, 2 or 3.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }
        
        // 1、2为计数类型，3为均值类型
        if (1 == logType || 2 == logType) {
            boolean isWatchDog = CountLog.getInstance().aggregateData(module, monitorPoint, value,
                    isForeground, netType);
            // At most one count flush is pending: if ten aggregate calls return true within a
            // minute, only the first one schedules a message, and one flush covers them all.
            if (isWatchDog && !mMainHandler.hasMessages(MESSAGE_TYPE_COUNT)) {
                mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_COUNT, MESSAGE_DELAY);
            }
        } else if (3 == logType) {
            boolean isWatchDog = AVGLog.getInstance().aggregateData(module, monitorPoint, value,
                    isForeground, netType);
            if (isWatchDog && !mMainHandler.hasMessages(MESSAGE_TYPE_AVG)) {
                mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_AVG, MESSAGE_DELAY);
            }
        }
    }
    
    @Override
    public void info(int logType, String module, String monitorPoint, String stepName, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)
                || TextUtils.isEmpty(stepName)) {
            return;
        }
        
        // Same routing as the version without a step name, but the data is always tagged with the
        // current shared state.
        if (1 == logType || 2 == logType) {
            boolean isWatchDog = CountLog.getInstance().aggregateData(module, monitorPoint,
                    stepName, value, sIsForeground, sNetType);
            if (isWatchDog && !mMainHandler.hasMessages(MESSAGE_TYPE_COUNT)) {
                mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_COUNT, MESSAGE_DELAY);
            }
        } else if (3 == logType) {
            boolean isWatchDog = AVGLog.getInstance().aggregateData(module, monitorPoint, stepName,
                    value, sIsForeground, sNetType);
            if (isWatchDog && !mMainHandler.hasMessages(MESSAGE_TYPE_AVG)) {
                mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_AVG, MESSAGE_DELAY);
            }
        }
    }
    
    @Override
    public void info(int logType, String module, String monitorPoint, Map<String, String> measures,
            double value) {
        // Nothing is aggregated here: with a non-null measures map, one trace line is written at
        // once through TLogTrace, with the value as text and logType ignored.
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(monitorPoint) && (measures != null)) {
            
            String content = LogAdapter.toTrace(module, sIsForeground, sNetType, null, measures,
                    Double.toString(value), 1);
            TLogTrace.info(TAG, LogAdapter.getCategory(monitorPoint), content);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Each flush reads the shared foreground state and network type at the moment its thread
        // runs.
        if (msg.what == MESSAGE_TYPE_COUNT) {
            
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    CountLog.getInstance().flushData(sIsForeground, sNetType);
                }
            }).start();
            
        } else if (msg.what == MESSAGE_TYPE_AVG) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AVGLog.getInstance().flushData(sIsForeground, sNetType);
                }
            }).start();
            
        }
        
        // Returning true for every message means the Handler's own handleMessage is never invoked
        // for these messages.
        return true;
    }
    
}
