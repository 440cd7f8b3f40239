// Stand-in for the DinamicX engine's template event handler type: the app's handlers extend it.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXAbsEventHandler {
    public abstract void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
}
