/*
 * Data holder for one monitor's log: a type code, the SDK level at creation, and a growing list of
 * Records, each holding method, argument texts, caller and time.
 */
package com.alibaba.cdk.health.monitor.power;

import android.os.Build;

import java.util.ArrayList;

public final class CallStatistics {
    public static final class Record {
        // method
        public String mMethod;
        // params
        public String[] mParams;
        // caller
        public String mCaller;
        // call time
        public long mCallTime;
    }

    /**
     * Set by the creating monitor: 1 for sensors, 2 for alarms, 4 for wake locks in the shown
     * code.
     */
    public int mType;
    public int mOsVersion;
    /**
     * A plain ArrayList; the alarm and wakelock monitors lock on it when adding or clearing.
     */
    public ArrayList<Record> mRecords;

    public CallStatistics() {
        mOsVersion = Build.VERSION.SDK_INT;
        mRecords = new ArrayList<>();
    }
}
