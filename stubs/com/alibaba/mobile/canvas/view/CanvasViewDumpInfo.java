// Stand-in for the canvas SDK's native view dump: the start-up costs read from the engine's key=value text.
package com.alibaba.mobile.canvas.view;

import com.alibaba.mobile.canvas.misc.CanvasUtil;

import java.util.Map;

public class CanvasViewDumpInfo {
    public int initCanvasCoreCost;
    public int initEGLCost;

    public static CanvasViewDumpInfo deserialize(String nativeInfo) {
        CanvasViewDumpInfo info = new CanvasViewDumpInfo();
        Map<String, String> map = CanvasUtil.deserializeNative(nativeInfo);
        if (map != null) {
            info.initCanvasCoreCost = parse(map.get("initCanvasCoreCost"));
            info.initEGLCost = parse(map.get("initEGLCost"));
        }
        return info;
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
