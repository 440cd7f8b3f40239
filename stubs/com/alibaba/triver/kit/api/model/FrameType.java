// Stand-in for the mini-app kit's frame types: an app's frame name as the sibling container's
// com.taobao.windmill.bundle.container.frame.FrameType names them (private area, public area, private tool).
package com.alibaba.triver.kit.api.model;

public final class FrameType {
    private FrameType() {
    }

    public static boolean isPri(String frameType) {
        return "priArea".equals(frameType);
    }

    public static boolean isPub(String frameType) {
        return "pubArea".equals(frameType);
    }

    public static boolean isTool(String frameType) {
        return "priTool".equals(frameType);
    }
}
