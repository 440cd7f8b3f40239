/*
 * Posted to the UI thread by the widget after the render thread has produced a toTempFilePath
 * snapshot. It packs the bytes with app and session ids into a parameter map and asks the image
 * plugin to save them, with a TempFileSaveCallback carrying the outcome back to JavaScript.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;

import java.util.HashMap;
import java.util.Map;

public class TempFileSaveTask implements Runnable {
    public final TinyCanvasWidget widget;
    public final Object result;
    public final Object options;
    public final Object replyTarget;

    public TempFileSaveTask(TinyCanvasWidget widget, Object result, Object options, Object replyTarget) {
        this.widget = widget;
        this.result = result;
        this.options = options;
        this.replyTarget = replyTarget;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        byte[] imageBytes = null;
        // A null result is logged but not rejected; the request still reaches the plugin with null
        // bytes.
        if (result != null) {
            // A non-null result must be a byte array, or this cast throws.
            imageBytes = (byte[]) result;
            widget.logInternal("toTempFilePath result:" + imageBytes.length);
        } else {
            widget.logInternal("toTempFilePath result empty!");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appId", widget.getAppId());
        // The current millisecond time is the file id, so two saves in the same millisecond get
        // the same id.
        params.put("id", String.valueOf(System.currentTimeMillis()));
        params.put("bytes", imageBytes);
        params.put("sessionId", widget.getTinyAppEnv().getAppSessionId());

        TinyPluginManager.getInstance()
                .getImagePlugin()
                .saveToTempFilePath(params, new TempFileSaveCallback(this));
    }
}
