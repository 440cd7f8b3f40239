// Stand-in for TLog's log record (com.taobao.tao.log.TLogEntity): level, time, kind, ids, tag and the text parts
// (joined by spaces, or put into the format when there is one); length is its size for the memory limit.
package com.taobao.tao.log;

public class TLogEntity {
    public LogLevel logLevel;
    public long timestamp;
    public String type;
    public String clientID;
    public String serverID;
    public String tag;
    public String format;
    public Object[] content;
    public int length;
}
