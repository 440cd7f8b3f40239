/*
 * Reports the on-screen position and size of a target view to WindVane through the task, as a JSON
 * object with x, y, width and height.
 */
package com.alibaba.poplayer.sando;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作目标元素
 */
final class Operator{

    /**
     * 临时获取屏幕的位置,避免创建可回收对象
     */
    private final int[] mTmpLocation = new int[2];

    /**
     * 向WindVane发送目标的信息,比如位置和尺寸
     *
     * @param operationEventType 事件类型
     * @param targetViews 事件View
     * @param task 事件任务
     */
    final void operInfo(String operationEventType, View[] targetViews, SandO.SOTask task){

        // Only the first view is measured; an empty array throws ArrayIndexOutOfBoundsException.
        View targetView = targetViews[0];
        // Fills the reused two-element array with the view's screen coordinates in pixels, x
        // first.
        targetView.getLocationOnScreen(mTmpLocation);

        int x = mTmpLocation[0];
        int y = mTmpLocation[1];

        int width = targetView.getWidth();
        int height = targetView.getHeight();

        try {
            task.sendTaskExecutionEventToWindVane(operationEventType, true, new JSONObject()
                .put("x", x)
                .put("y", y)
                .put("width", width)
                .put("height", height));
        } catch (JSONException e) {
            // A JSON failure is only printed, and no event is sent in that case.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
