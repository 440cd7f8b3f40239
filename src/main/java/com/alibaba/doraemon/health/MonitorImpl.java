/*
 * Routes system-resource listener registration and statistics to three monitors, for alarms,
 * wakelocks and sensors, each built from the same Context in the constructor. The add, remove and
 * clear methods treat resType as a bit mask (1 sensor, 2 alarm, 4 wakelock), so one call can reach
 * several monitors. getSystemResStatistics instead needs exactly one of those values and returns
 * null for anything else, including combined masks.
 */
package com.alibaba.doraemon.health;

import android.content.Context;

import com.alibaba.cdk.health.monitor.power.AlarmMonitor;
import com.alibaba.cdk.health.monitor.power.CallStatistics;
import com.alibaba.cdk.health.monitor.power.SensorMonitor;
import com.alibaba.cdk.health.monitor.power.SystemResListener;
import com.alibaba.cdk.health.monitor.power.WakelockMonitor;

public final class MonitorImpl implements Monitor {
    /**
     * 空参数
     */
    public static final String NULL_PARAM = "null";

    private AlarmMonitor mAlarmMonitor;
    private WakelockMonitor mWacklockMonitor;
    private SensorMonitor mSensorMonitor;

    public MonitorImpl(Context context) {
        mAlarmMonitor = new AlarmMonitor(context);
        mWacklockMonitor = new WakelockMonitor(context);
        mSensorMonitor = new SensorMonitor(context);
    }

    @Override
    public final void addSystemResListener(int resType, SystemResListener resListener) {
        // resType是否包含AlarmManager相关类型
        if ((resType & 2) != 0) {
            mAlarmMonitor.addSystemResListener(resListener);
        }

        // resType是否包含WakeLock相关类型
        if ((resType & 4) != 0) {
            mWacklockMonitor.addSystemResListener(resListener);
        }

        // resType是否包含Register(Sensor、WifiManager、Location)相关类型
        if ((resType & 1) != 0) {
            mSensorMonitor.addSystemResListener(resListener);
        }
    }

    @Override
    public final void removeSystemResListener(int resType, SystemResListener resListener) {
        if ((resType & 2) != 0) {
            mAlarmMonitor.removeSystemResListener(resListener);
        }

        if ((resType & 4) != 0) {
            mWacklockMonitor.removeSystemResListener(resListener);
        }

        if ((resType & 1) != 0) {
            mSensorMonitor.removeSystemResListener(resListener);
        }
    }

    @Override
    public final CallStatistics getSystemResStatistics(int resId) {
        // resId is compared with ==, not tested as a mask: resId 3 matches no branch and yields
        // null.
        if (resId == 2) {
            return mAlarmMonitor.getStatistics();
        } else if (resId == 4) {
            return mWacklockMonitor.getStatistics();
        } else if (resId == 1) {
            return mSensorMonitor.getStatistics();
        }
        return null;
    }

    @Override
    public final void clearSystemResStatistics(int resType) {
        // resType是否包含AlarmManager相关类型
        if ((resType & 2) != 0) {
            mAlarmMonitor.clearStatistics();
        }

        // resType是否包含WakeLock相关类型
        if ((resType & 4) != 0) {
            mWacklockMonitor.clearStatistics();
        }

        // resType是否包含Register(Sensor、WifiManager、Location)相关类型
        if ((resType & 1) != 0) {
            mSensorMonitor.clearStatistics();
        }
    }
}
