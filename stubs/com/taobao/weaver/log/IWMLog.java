// Stand-in for the mini-app log sink (com.taobao.weaver.log.IWMLog).
package com.taobao.weaver.log;

public interface IWMLog {
    void writeLog(String tag, String message, WMLogLevel level);
}
