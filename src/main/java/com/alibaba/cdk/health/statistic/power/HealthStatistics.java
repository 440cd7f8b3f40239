package com.alibaba.cdk.health.statistic.power;

import android.text.TextUtils;

import com.alibaba.cdk.health.record.LogAdapter;
import com.alibaba.cdk.health.record.TLogTrace;
import com.alibaba.cdk.mem.CCStringBuilder;
import com.alibaba.cdk.mem.CCStringBuilderHolder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.PerfLog;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * Provide CPU usage information of the monitoring object
 */
public final class HealthStatistics {

    /**
     * Report WakeLock time
     * @param elementClass Object class
     * @param time Time unit, accurate to ms
     */
    public static void reportWakeLockTime(String elementClass, long time) {
        // Zero or negative durations are dropped without reporting anything.
        if (time > 0) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.commitCountEvent("WakeLock", "Power", elementClass, time);
            PerfLog perfLog = (PerfLog) Doraemon.getArtifact("PERFLOG");
            perfLog.info(1, "WakeLock", "Power", elementClass, time);
        }
    }

    /**
     * Report the sensor usage duration
     * @param elementClass Sensor use object
     * @param sensorName Name of the sensor
     * @param time Time unit, accurate to ms
     */
    public static void reportSensorTime(String elementClass, String sensorName, long time) {
        if (time > 0 && !TextUtils.isEmpty(sensorName)) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            // The statistic is grouped by sensor name alone. The log entry below combines it with
            // the using object as "sensorName;elementClass".
            statistics.commitCountEvent("Sensor", "Power", sensorName, time);
            final PerfLog perfLog = (PerfLog) Doraemon.getArtifact("PERFLOG");
            final CCStringBuilder builder = CCStringBuilderHolder.getCCStringBuilder();
            builder.append(sensorName).append(";").append(elementClass);
            perfLog.info(1, "Sensor", "Power", builder.toString(), time);
        }
    }

    /**
     * Report triggered alarm events
     * @param elementClass Object where Alarm occurs
     * @param method Name of the method
     */
    public static void reportAlarmCount(String elementClass, String method) {
        // Each call counts as one alarm. The method name is required but only appears in the log
        // entry, while the statistic is grouped by elementClass.
        if (!TextUtils.isEmpty(method)) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.commitCountEvent("Alarm", "Power", elementClass, 1.0);
            final PerfLog perfLog = (PerfLog) Doraemon.getArtifact("PERFLOG");
            final StringBuilder builder = new StringBuilder();
            builder.append(method).append(";").append(elementClass);
            perfLog.info(1, "Alarm", "Power", builder.toString(), 1.0);
        }
    }

    /**
     * Report the total time of Doraemon threads
     * @param name Unique mark of user specified threads
     * @param time Report consumption data, unit: ms
     */
    public static void reportDoraemonThreadTime(String name, long time) {
        // Both a non-empty name and a positive time are required, otherwise nothing is reported.
        if (!TextUtils.isEmpty(name) && time > 0) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.commitCountEvent("DRThread", "Power", name, time);
            final PerfLog perfLog = (PerfLog) Doraemon.getArtifact("PERFLOG");
            perfLog.info(1, "DRThread", "Power", name, time);
        }
    }

    /**
     * report black box threds time on CPU
     * @param name Unique mark of user specified threads
     * @param tid Threds id of the black box event
     * @param time Report consumption data, unit: ms
     * @param isFroeground Forefront/backstage identification, a flag representing the state of the application
     * @param netType Network type used by uploading logs and reporting events
     */
    public static void reportBlackBoxThreadTime(String name, int tid, long time, boolean isFroeground, String netType) {
        if (!TextUtils.isEmpty(name) && time > 0) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.commitCountEvent("Thread", "Power", name, time);
            // The trace shows the thread as "name(tid)", e.g. "worker(1234)", and the time as text
            // such as "1500.0".
            TLogTrace.info("HealthStatistics",
                    LogAdapter.getCategory("Power"),
                    LogAdapter.toTrace("Thread", isFroeground, netType, name + "(" + tid + ")", null, Double.toString(time), 1));

        }
    }

    /**
     *Record the power consumption at this time and the network type to which it belongs
     * @param isForeground Forefront/backstage identification, a flag representing the state of the application
     * @param netType Network type used by uploading logs and reporting events
     * @param value Record the power consumption at this time
     */
    public static void reportPowerValue(boolean isForeground, String netType, double value) {
        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // There is no filtering here: every value is committed, grouped under the text "true" or
        // "false" of the foreground flag, and traced at warn level.
        statistics.commitCountEvent("CPUTime", "Power", "" + isForeground, value);
        TLogTrace.warn("HealthStatistics",
                LogAdapter.getCategory("Power"),
                LogAdapter.toTrace("CPUTime", isForeground, netType, "", null, Double.toString(value), 1));
    }

}
