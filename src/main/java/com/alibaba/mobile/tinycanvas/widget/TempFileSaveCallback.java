/*
 * Turns the image plugin's save result for a toTempFilePath request into the reply for JavaScript,
 * passing an error on or returning both file paths.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;

public class TempFileSaveCallback implements TinyImagePlugin.ImageSaveCallback {
    public final TempFileSaveTask task;

    public TempFileSaveCallback(TempFileSaveTask task) {
        this.task = task;
    }

    @Override
    public void onSaveComplete(JSONObject result) {
        TinyLogUtils.i("toTempFilePath save finished:" + result);
        JSONObject json = new JSONObject();
        // The error key alone decides the branch; when it is present, any paths in the result are
        // ignored.
        if (result.containsKey("error")) {
            json.put("error", result.getString("error"));
            TinyLogUtils.i("toTempFilePath save to file fail");
            // The failure is traced with the app id, dom id, backend and request options.
            TinyTraceUtil.traceEventToTempFilePath(task.widget.getAppId(),
                    task.widget.getCanvasDomId(),
                    task.widget.backend,
                    task.options,
                    "3",
                    task.widget.cubeTinyApp);
        } else {
            json.put("apFilePath", result.getString("apFilePath"));
            json.put("tempFilePath", result.getString("tempFilePath"));
        }

        // Both branches end here, so each plugin callback produces exactly one reply.
        task.widget.sendResultToJs(json, task.replyTarget);
    }
}
