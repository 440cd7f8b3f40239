/*
 * Holds a draw call's widget, extra data and reply target until the backend reports a result; it
 * then ignores the result value and runs a DrawAckTask on the same thread.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.mobile.tinycanvas.backend.CanvasBackend;

import java.util.Map;

public class DrawResultCallback extends CanvasBackend.Callback {
    public final TinyCanvasWidget widget;
    public final Map extraData;
    public final Object replyTarget;

    public DrawResultCallback(TinyCanvasWidget widget, Map data, Object replyTarget) {
        this.widget = widget;
        this.extraData = data;
        this.replyTarget = replyTarget;
    }

    @Override
    public void onResult(Object data) {
        new DrawAckTask(this).run();
    }
}
