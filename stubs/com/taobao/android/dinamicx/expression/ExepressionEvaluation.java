// Stand-in for the template engine's ExepressionEvaluation: the marker for data parsers that also read the event.
package com.taobao.android.dinamicx.expression;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public final class ExepressionEvaluation {
    private ExepressionEvaluation() {}

    public interface DXDataParserDxEventProp {
        Object evalWithEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
    }
}
