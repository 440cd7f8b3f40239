// Stand-in for the pop-layer SDK's console logger: formats a page's console messages and JS-bridge calls as log lines.
package com.alibaba.poplayer.utils;

import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.webkit.ConsoleMessage;

public final class ConsoleLogger {
    private ConsoleLogger() {
    }

    public static String formatConsoleMessage(ConsoleMessage m) {
        return m == null ? "console:null" : String.format("console.%s{%s}@%s:%d",
                m.messageLevel(), m.message(), m.sourceId(), m.lineNumber());
    }

    /** The same line under the SDK's short name. */
    public static String f(ConsoleMessage m) {
        return formatConsoleMessage(m);
    }

    public static String encodeWebConsoleLogInfo(ConsoleMessage m) {
        return formatConsoleMessage(m);
    }

    public static String formatJsBridgeCall(WVCallMethodContext call, String result) {
        String head = call == null ? "jsbridge{null}" : String.format("jsbridge{%s.%s}", call.objectName, call.methodName);
        return result == null ? head : head + ".result{" + result + "}";
    }

    /** A WindVane plugin call and its answer, as the debug console logs it. */
    public static String encodeWindvaneInfo(WVCallMethodContext call, String result) {
        return formatJsBridgeCall(call, result);
    }
}
