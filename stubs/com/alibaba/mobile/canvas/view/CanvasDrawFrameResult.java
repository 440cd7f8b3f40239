// Stand-in for the canvas SDK's frame result: the code in the engine's key=value draw result, or invalid when there is no canvas.
package com.alibaba.mobile.canvas.view;

import com.alibaba.mobile.canvas.misc.CanvasUtil;

import java.util.Map;

public class CanvasDrawFrameResult {
    public static final int INVALID_GCANVAS = -1;
    public final int code;

    private CanvasDrawFrameResult(int code) {
        this.code = code;
    }

    public static CanvasDrawFrameResult makeInvalidGCanvas() {
        return new CanvasDrawFrameResult(INVALID_GCANVAS);
    }

    public static CanvasDrawFrameResult fromDrawResult(String nativeResult) {
        Map<String, String> map = nativeResult == null ? null : CanvasUtil.deserializeNative(nativeResult);
        if (map == null) {
            return makeInvalidGCanvas();
        }
        try {
            String code = map.get("code");
            return new CanvasDrawFrameResult(code == null ? 0 : Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            return makeInvalidGCanvas();
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /** The operation's result when the engine reports one (the lottie canvas core reads it); none here. */
    public CanvasCommonResult opResult;
}
