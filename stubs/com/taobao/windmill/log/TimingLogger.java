// Stand-in for the mini-app runtime's launch timing log (com.taobao.windmill.log): the timing log of monitor.TimingLogger,
// as a container hands it to its first page.
package com.taobao.windmill.log;

public class TimingLogger extends com.taobao.windmill.monitor.TimingLogger {

    public TimingLogger() {
    }

    public TimingLogger(int level, String label) {
        super(level, label);
    }
}
