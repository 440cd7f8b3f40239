// Stand-in for the framework's task-graph report: what one finished graph cost.
package com.alipay.mobile.framework.captain;

public final class WorkReport {
    private WorkReport() {
    }

    public static final class Report {
        public final String bizType;
        public final int emergencyLevel;
        public final int priority;
        public final long cost;
        public final long waitTimeAfterEnqueue;
        public final boolean canceled;
        public final boolean beforeFirstTouch;

        public Report(String bizType, int emergencyLevel, int priority, long cost, long waitTimeAfterEnqueue,
                      boolean canceled, boolean beforeFirstTouch) {
            this.bizType = bizType;
            this.emergencyLevel = emergencyLevel;
            this.priority = priority;
            this.cost = cost;
            this.waitTimeAfterEnqueue = waitTimeAfterEnqueue;
            this.canceled = canceled;
            this.beforeFirstTouch = beforeFirstTouch;
        }
    }
}
