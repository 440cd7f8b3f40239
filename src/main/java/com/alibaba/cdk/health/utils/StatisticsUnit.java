/*
 * Measures how much a counter grew since the last call, keeping the previous reading in
 * SharedPreferences under mPrefKey. Subclasses supply readings and decide which values are valid.
 */
package com.alibaba.cdk.health.utils;

import android.content.Context;

public abstract class StatisticsUnit {

    private Context mContext;
    private String mPrefKey;
    private long mRecordValue;
    private long mIncValue;

    public StatisticsUnit(Context context, String  prefKey) {
        mContext = context;
        mPrefKey = prefKey;
        mRecordValue = SharePrefUtil.getLongValue(context, mPrefKey);
        mIncValue = 0;
    }
    public long getLatestIncValue() {
        return mIncValue;
    }

    /**
     * Example: stored 100 and new reading 160 give an increase of 60 if isValid accepts both
     * readings and the difference. Otherwise the increase stays 0, and the new reading is saved
     * either way.
     */
    public void doStatOnce() {
        mIncValue = 0;
        long tmpValue, newValue;
        newValue = getNewValue();
        if (isValid(newValue) && isValid(mRecordValue)) {
            tmpValue = newValue - mRecordValue;
            if (isValid(tmpValue)) {
                mIncValue = tmpValue;
            } else {
                //Ignoring the invalid number.
            }
        }
        mRecordValue = newValue;
        SharePrefUtil.putLongValue(mContext, mPrefKey, mRecordValue);
    }

    protected abstract boolean isValid(long value);
    protected abstract long getNewValue();

}
