// Stand-in for the APM SDK's named launch-link processor: a launch processor that keeps its name.
package com.taobao.monitor.impl.processor.launcher;

public class LinkManagerProcessor extends LauncherProcessor {
    public final String name;

    public LinkManagerProcessor() {
        this(null);
    }

    public LinkManagerProcessor(String name) {
        this.name = name;
    }
}
