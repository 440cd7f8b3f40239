/*
 * Holds the state of one timed real-time upload session through a single shared instance: its
 * duration, upload thresholds, allowed network types and retry count. start derives the end time
 * from mDuration, so setDuration must come first. isStop() later marks the session stopped once
 * that end time has passed. isFitToUpload decides when logs should be sent, by count, size or
 * elapsed time. isSatisfyNetworkCondition checks the current network type against the allowed
 * list.
 */
package com.taobao.tao.log.collect;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.util.Map;

public class RealTimeUploadController {
    private static final String TAG = RealTimeUploadController.class.getSimpleName();
    private static RealTimeUploadController mInstance = new RealTimeUploadController();
    public static RealTimeUploadController getInstance () {
        return mInstance;
    }

    /**
     * In milliseconds, and -1 until set. If start runs with -1, the end time is one millisecond in
     * the past, so isStop() ends the session on its first call.
     */
    private long mDuration = -1;
    private long mEndTime = -1;
    private long mPreUploadTime = -1;
    private String[] networkCondition;
    private Map<String, Integer> mStrategy;
    private Map<String, String> mParams;

    /**
     * Takes seconds and stores milliseconds. 600 becomes 600000, values above 3600 are capped at
     * 120*30*1000 = 3600000, and zero or less keeps the previous value.
     */
    public void setDuration (long duration) {
        if (duration > 0) {
            if (duration <= 3600) {
                mDuration = duration * 1000;
            } else {
                mDuration = 120 * 30 * 1000;
            }
        }
    }
    public void setParams(Map<String, String> params) {
        mParams = params;
    }
    public Map<String, String> getParams() {
        return mParams;
    }
    private int mRetryTimes = 1;
    public void setRetryTimes (int times) {
        mRetryTimes = times;
    }

    public void setNetworkCondition (String[] conditions) {
        networkCondition = conditions;
    }

    /**
     * setStrategy converts interval to milliseconds and logSize to bytes. Before it runs, these
     * fields hold the raw defaults shown.
     */
    private int interval = 30; //默认30secs
    private int logNum = 30; //默认30
    private int logSize = 200;//默认200
    /**
     * strategy must be non-null. An interval outside 10..120 falls back to 30, so 5 becomes 30 and
     * then 30000 ms.
     */
    public void setStrategy (Map<String, Integer> strategy) {
        mStrategy = strategy;
        if (strategy.containsKey("interval")) {
            interval = mStrategy.get("interval");
            if (interval > 120 || interval < 10) {
                interval = 30;
            }
        }
        // This guard stops a value already converted by an earlier call from being multiplied
        // again when the map lacks the key.
        if (interval <= 120) {
            interval = interval * 1000;
        }
        if (strategy.containsKey("logNum")) {
            // logNum stays a plain count; anything outside 1..100 becomes 30.
            logNum = mStrategy.get("logNum");
            if (logNum > 100 || logNum <= 0) {
                logNum = 30;
            }
        }
        if (strategy.containsKey("logSize")) {
            logSize = mStrategy.get("logSize");
            // Accepts 100..200 KB, otherwise 200; 150 becomes 153600 bytes.
            if (logSize > 200 || logSize < 100) {
                logSize = 200;
            }
        }
        if (logSize <= 200) {
            logSize = logSize * 1024;
        }
    }
    private boolean isStop = true;

    /**
     * mPreUploadTime starts the interval clock that isFitToUpload measures against.
     */
    public void start () {
        isStop = false;
        mEndTime = System.currentTimeMillis() + mDuration;
        mPreUploadTime = System.currentTimeMillis();
    }
    public void stop () {
        // Clearing the list means a later session without a new list accepts any network.
        // mDuration is kept.
        networkCondition = null;
        isStop = true;
        mEndTime = -1;
        mPreUploadTime = -1;
    }
    /**
     * Leaves isStop and mPreUploadTime untouched.
     */
    public void reset () {
        mDuration = -1;
        mEndTime = -1;
    }
    private int currentLogNum = 0;
    /**
     * Each call while running counts one log. With logNum 30, the 30th call returns true and
     * resets both the counter and the timer. When stopped, it returns false without counting.
     */
    public boolean isFitToUpload (int fileSize) {
        boolean fit = false;
        if (!isStop) {
            currentLogNum ++;
            long timeLag = System.currentTimeMillis() - mPreUploadTime;
            if ((logNum > 0 && currentLogNum >= logNum )
                    || (logSize > 0 && fileSize >= logSize)
                    || (interval > 0 && timeLag >= interval)){
                Log.i(TAG,"the currentLogNum is = " + currentLogNum);
                fit = true;
                currentLogNum = 0;
                mPreUploadTime = System.currentTimeMillis();
            }
        }
        return fit;
    }
    /**
     * Stateless variant: the caller supplies the totals and wait time, and isStop is not checked.
     */
    public boolean isFitToUpload (int totalSize, int totalLogNum, long waitTime) {
        boolean fit = false;
        if ((logNum > 0 && totalLogNum >= logNum )
                || (logSize > 0 && totalSize >= logSize)
                || (interval > 0 && waitTime >= interval)){
            fit = true;
        }
        return fit;
    }

    public boolean isSatisfyNetworkCondition () {
        boolean satisfy = false;
        if (!isStop) {
            Context context = TLogInitializer.getContext();
            String currentNetworkType = null;
            // A null context gives a null type, which equalsIgnoreCase never matches, so only an
            // empty condition list passes.
            currentNetworkType = (context == null ? null : TLogUtils.getNetWorkType(context));
            if (networkCondition != null && networkCondition.length > 0) {
                for (String condition : networkCondition) {
                    if(condition.equalsIgnoreCase(currentNetworkType)) {
                        satisfy = true;
                        return satisfy;
                    }
                }
            } else {
                // no network condition given: any network is accepted
                satisfy = true;
            }
        }
        return satisfy;
    }
    public int getRetryTimes () {
        return mRetryTimes;
    }
    /**
     * Has a side effect: once the end time passes, it marks the session stopped, so the counting
     * and network checks return false until start runs again.
     */
    public boolean isStop () {
        boolean isStopRealTime = true;
        if (!isStop) {
            long currentTime = System.currentTimeMillis();
            Log.i(TAG,"The remain time is : " + (mEndTime - currentTime));
            if (currentTime >= mEndTime) {
                isStop = true;
            } else {
                isStopRealTime = false;
            }
        }
        return isStopRealTime;
    }

    /**
     * Holds -1 until start runs and again after stop or reset.
     */
    public long getEndtime() {
        return mEndTime;
    }
}
