// Stand-in for the update SDK's statistics record (com.taobao.update.monitor.UpdateAlarmData): one step's outcome.
package com.taobao.update.monitor;

import java.io.Serializable;

public class UpdateAlarmData implements Serializable {
    public boolean success;
    public String arg;
    public String errorCode;
    public String errorMsg;
    public String toVersion;
    public String url;
    public long elapsed_time;
    public String disk_size;
}
