package com.alibaba.aliyun.module.security.service.otp;

/**
 * Turns a time in seconds since the epoch into the TOTP counter value: the number of whole time
 * steps since the epoch.
 */
public class TotpCounter {

    private final long timeStep;

    /**
     * @param timeStep length of one step in seconds
     */
    public TotpCounter(long timeStep) {
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStep = timeStep;
    }

    public long getTimeStep() {
        return timeStep;
    }

    /**
     * The counter value at the given time (seconds since the epoch).
     */
    public long getValueAtTime(long time) {
        if (time >= 0) {
            return time / timeStep;
        }
        return (time - (timeStep - 1)) / timeStep;
    }

    /**
     * The time (seconds since the epoch) at which the given counter value starts.
     */
    public long getValueStartTime(long value) {
        return value * timeStep;
    }
}
