// Stand-in for the template engine's DXFunctionParams: what a function call gets besides its arguments (the event that set it off).
package com.taobao.android.dinamicx.expression.expr_v2;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXFunctionParams {
    private final DXEvent event;

    public DXFunctionParams(DXEvent event) {
        this.event = event;
    }

    public DXEvent getEvent() {
        return event;
    }
}
