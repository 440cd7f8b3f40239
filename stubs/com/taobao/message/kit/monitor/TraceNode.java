// Stand-in for the messaging kit's TraceNode: one named step of a trace, stamped with the time it was made.
package com.taobao.message.kit.monitor;

import java.io.Serializable;

public class TraceNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public long startTime;
    public Object data;

    public TraceNode(String code) {
        this(code, null);
    }

    public TraceNode(String code, Object data) {
        this.code = code;
        this.data = data;
        this.startTime = System.currentTimeMillis();
    }
}
