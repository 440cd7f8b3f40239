// Stand-in for the mini-app runtime's timing log under its monitor. name: the timing log of timing.TimingLogger.
package com.taobao.windmill.monitor;

public class TimingLogger extends com.taobao.windmill.timing.TimingLogger {
    public TimingLogger() {
    }

    public TimingLogger(int level, String label) {
        super(level, label);
    }
}
