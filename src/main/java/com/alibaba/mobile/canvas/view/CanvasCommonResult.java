/*
 * Carries the outcome of a canvas operation as a success flag, a severity level, an error code and
 * an error message. A result is either parsed from a native-serialized string, which CanvasUtil
 * turns into a map before the fields are read, or built directly as an error by makeError.
 * toString renders the level through levelString for logging.
 */
package com.alibaba.mobile.canvas.view;

import com.alibaba.mobile.canvas.misc.CanvasUtil;

import java.util.Map;

public class CanvasCommonResult {

    public static final int FATAL = 100;

    public static final int ERROR = 101;

    public static final int WARN = 102;

    public boolean success;

    public int errorLevel;

    public String errorCode;

    public String errorMessage;

    public static CanvasCommonResult parseFromNativeString(String result) {
        Map<String, String> map = CanvasUtil.deserializeNative(result);
        // An empty parsed map gives null instead of an object, so callers such as listener
        // dispatch can receive a null result.
        if (map.isEmpty()) {
            return null;
        }
        CanvasCommonResult canvasCommonResult = new CanvasCommonResult();
        canvasCommonResult.success = CanvasUtil.getMapBooleanValue(map, "success", true);
        canvasCommonResult.errorLevel = CanvasUtil.getMapIntValue(map, "errorLevel");
        canvasCommonResult.errorCode = CanvasUtil.getMapStringValue(map, "errorCode");
        canvasCommonResult.errorMessage = CanvasUtil.getMapStringValue(map, "errorMessage");
        return canvasCommonResult;
    }

    @SuppressWarnings("SameParameterValue")
    public static CanvasCommonResult makeError(String errorCode, String errorMessage) {
        CanvasCommonResult canvasCommonResult = new CanvasCommonResult();
        canvasCommonResult.success = false;
        // 101 is ERROR, so toString shows this result's level as "error".
        canvasCommonResult.errorLevel = 101;
        canvasCommonResult.errorCode = errorCode;
        canvasCommonResult.errorMessage = errorMessage;
        return canvasCommonResult;
    }

    public String levelString(int level) {
        String str = "";
        switch (level) {
            case WARN:
                return "warning";
            case ERROR:
                return "error";
            case FATAL:
                return "fatal";
            // Any level not listed, including 0 when errorLevel was never set, gives an empty
            // string.
            default:
                return str;
        }
    }

    @Override
    public String toString() {
        return String.format(
                "CanvasCommonResult(#%s){success=%b,errorLevel=%s,errorCode=%s,errorMsg=%s}",
                new Object[] {
                        String.valueOf(hashCode()),
                        Boolean.valueOf(this.success),
                        levelString(this.errorLevel),
                        this.errorCode,
                        this.errorMessage
                });
    }
}
