package com.alibaba.triver.utils;

/**
 * One record of the mini-app's trace log, as the tools read it back from the "LOG" file: the app it
 * belongs to, when it was written and its extra text.
 */
public class LogInfo {
    public String appId;
    public long timeStamp;
    public String ext;
}
