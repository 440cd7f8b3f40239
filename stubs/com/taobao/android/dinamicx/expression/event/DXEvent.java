// Stand-in for the DinamicX engine's event: the hashed event id a widget node posts.
package com.taobao.android.dinamicx.expression.event;

import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;

import java.util.Map;

public class DXEvent {
    private final long eventId;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    private Map<String, DXExprVar> args;

    public void setArgs(Map<String, DXExprVar> args) {
        this.args = args;
    }

    public Map<String, DXExprVar> getArgs() {
        return args;
    }
}
