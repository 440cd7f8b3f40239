// Stand-in for the mini-app canvas SDK's TinyCanvasListener: what the host hears of a canvas widget's life and frames.
package com.alibaba.mobile.tinycanvas.widget;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface TinyCanvasListener {
    void onCanvasInit();

    void onCanvasCreate();

    void onCanvasChange();

    void onPause();

    void onDispose();

    void onFrameReceive();

    void onFrameSendFinish();

    void onFrameRenderStart(String result, boolean isSwap);

    void onFrameRenderFinish(String result, boolean isPresent);

    void onGestureEvent(View view, String eventType, JSONObject content);
}
