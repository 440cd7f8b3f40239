// Stand-in for the analytics log store's record (missing from the tree): one stored log line with its id and time.
package com.alibaba.mtl.log.model;

public class LogRecord {
    public long id;
    public String eventId;
    public String content;
    public long time;
    public int priority;
}
