// Stand-in for the APM SDK's switches (com.taobao.monitor.impl.common.DynamicConstants): file logging is off unless turned on.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean needFileLog = false;
}
