/*
 * Captures a snapshot of the native canvas drawing state by parsing the text from
 * getCanvasStateString into a key-to-value map, which toJsonString serializes with fastjson. The
 * transform and lineDash entries become float arrays, and every other entry keeps its raw text.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;

import java.util.HashMap;
import java.util.Map;

public class CanvasState {
    public Map<String, Object> kvs = new HashMap<>();

    /**
     * Splits on commas and parses each piece, so "1,0,0,1,0,0" yields six floats; an empty or
     * non-numeric piece throws NumberFormatException, which getCurrentState catches.
     */
    public static float [] parseFloats(String statusSegment) {
        String [] segs = statusSegment.split(",");
        float [] fArray = new float[segs.length];
        for (int i = 0; i < fArray.length; i++) {
            fArray[i] = Float.valueOf(segs[i]);
        }
        return fArray;
    }

    public static CanvasState getCurrentState(GCanvas2DContext gCanvas2DContext) {
        try {
            CanvasState canvasState = new CanvasState();
            String result = gCanvas2DContext.getCanvasStateString();
            if (TextUtils.isEmpty(result)) {
                return canvasState;
            }
            // Entries are read as "key:value" pairs separated by semicolons; a segment without a
            // colon is skipped, and any text after a second colon in a value is dropped.
            String[] segments = result.split(";");
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                String[] kv = segment.split(":");
                if (kv.length >= 2) {
                    String key = kv[0];
                    if (TextUtils.equals(key, "transform")) {
                        float[] fArray = parseFloats(kv[1]);
                        canvasState.kvs.put(key, fArray);
                    } else if (TextUtils.equals(key, "lineDash")) {
                        float[] fArray = parseFloats(kv[1]);
                        canvasState.kvs.put(key, fArray);
                    } else {
                        canvasState.kvs.put(key, kv[1]);
                    }
                }
            }
            return canvasState;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
            // Any parse failure discards the entries gathered so far and returns an empty state.
            return new CanvasState();
        }
    }

    public String toJsonString() {
        return JSON.toJSONString(kvs);
    }
}
