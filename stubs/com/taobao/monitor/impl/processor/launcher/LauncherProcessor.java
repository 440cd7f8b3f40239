// Stand-in for the APM SDK's app-launch processor (its launch measuring is not in the tree): a plain processor.
package com.taobao.monitor.impl.processor.launcher;

public class LauncherProcessor {
}
