/*
 * Answers JavaScript once a draw call finishes: it builds the reply, sends it to the draw's reply
 * target through the widget, then tells the widget listener that the frame was sent.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.fastjson.JSONObject;

public class DrawAckTask implements Runnable {
    public final DrawResultCallback draw;

    public DrawAckTask(DrawResultCallback parent) {
        this.draw = parent;
    }

    @Override
    public void run() {
        //acknowledge the draw call to js, with timestamps when remote debug is enabled
        JSONObject result = new JSONObject();
        // Without remote debug the reply is an empty object. With it, the reply holds success plus
        // send, receive and callback times in milliseconds, copied from the draw's extra data
        // where present.
        if (draw.widget.params.getCanvasFeature().isRemoteDebugEnabled()) {
            result.put("success", true);
            if (draw.extraData.containsKey("timeStamp")) {
                result.put("sendTimestamp", draw.extraData.get("timeStamp"));
            }
            if (draw.extraData.containsKey("receiveTimestamp")) {
                result.put("receiveTimestamp", draw.extraData.get("receiveTimestamp"));
            }
            result.put("callbackTimestamp", System.currentTimeMillis());
        }
        draw.widget.sendResultToJs(result, draw.replyTarget);
        if (draw.widget.listener != null) {
            draw.widget.listener.onFrameSendFinish();
        }
    }
}
