package com.alipay.android.phone.fulllinktracker.internal.diagnosis;

/** A performance event kept until the diagnosis modules are loaded. */
public class DiagnosisTask {
    public final int taskType;
    public final String clusterId;
    public final String key;
    public final long value;

    public DiagnosisTask(int taskType, String clusterId, String key, long value) {
        this.taskType = taskType;
        this.clusterId = clusterId;
        this.key = key;
        this.value = value;
    }
}
