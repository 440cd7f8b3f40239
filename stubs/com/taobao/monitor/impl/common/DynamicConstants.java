// Stand-in for the APM SDK's switches (com.taobao.monitor.impl.common.DynamicConstants): file logging is off unless turned
// on; the launch processors are on unless turned off.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean needFileLog = false;
    public static volatile boolean needLauncher = true;
}
