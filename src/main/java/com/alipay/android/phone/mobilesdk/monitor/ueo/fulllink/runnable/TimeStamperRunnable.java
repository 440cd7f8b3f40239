/*
 * Base for queued work that carries a timestamp taken when it was created. run passes that
 * timestamp to doRun, but skips the work while the full-link operator is disabled. It logs any
 * error doRun throws and flags runs that take longer than three seconds.
 */
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.runnable;

import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.monitor.ueo.UeoFullLinkOperator;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public abstract class TimeStamperRunnable implements Runnable {
    private long timestamp;

    public abstract void doRun(long timestamp);

    public TimeStamperRunnable(long timestamp) {
        this.timestamp = timestamp;
    }

    public void run() {
        if (!UeoFullLinkOperator.getInstance().isDisabled()) {
            long currentTimeMillis = SystemClock.uptimeMillis();
            try {
                doRun(this.timestamp);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("UeoFullLink", getClass().getSimpleName(), t);
            } finally {
                // Computed in finally, so a doRun that throws is timed too; for example, a start
                // of 1000 and an end of 4500 give 3500, which is logged.
                long spend = SystemClock.uptimeMillis() - currentTimeMillis;
                if (spend > 3000) {
                    LoggerFactory.getTraceLogger().error("UeoFullLink", "doRun: spend " + spend);
                }
            }
        }
    }
}
