/*
 * Holds canvas creation settings parsed from a loosely typed map. fromMap first writes defaults
 * into the caller's map through formatCanvasOptions, then converts each entry with CanvasUtil's
 * lenient readers. toStringArray flattens the options into a fixed-order string array, and
 * toString gives a log summary. Two map keys differ from their field names: "sessionId" feeds
 * canvasSessionId and "isOffscreen" feeds offscreen.
 */
package com.alibaba.mobile.canvas.misc;

import android.annotation.SuppressLint;

import java.util.Map;

public class CanvasOptions {

    public String canvasSessionId;
    public String canvasId;
    public String canvasIdPrefix;
    /**
     * Read with getMapIntValue. Numeric strings such as "255" are parsed, while text that is not a
     * number becomes 0.
     */
    public int backgroundColor;
    public int canvasWidth;
    public int canvasHeight;
    public boolean offscreen;

    public boolean asyncRender;
    public boolean preserveBackBuffer;
    public boolean enableMsaa;
    public boolean notifySurfaceUpdate;
    /**
     * The default of 1.0 applies only when the key is missing or null. A present empty string
     * converts to 0.
     */
    public float devicePixelRatio;
    public String shaderCachePath;
    /**
     * Defaults to "native" when missing. It is not included in toStringArray.
     */
    public String renderScene;
    public String extraInfo;
    public String traceId;

    /**
     * 对CanvasOptions的Map进行格式化，保证不出现异常数值. 如果存在不带默认值的key，补齐默认值。
     * @param canvasOptions CanvasOptions Map
     * @return 格式化后的数据.
     */
    public static Map<String, Object> formatCanvasOptions(Map<String, Object> canvasOptions) {
        // sessionId and canvasId use the string variant, which also replaces non-string or empty
        // values. Every other key is filled only when it is absent or null. For example,
        // canvasWidth "abc" survives here and later converts to 0.
        CanvasUtil.setMapStringValueIfUnset(canvasOptions, "sessionId", "DefaultCanvasSession");
        CanvasUtil.setMapStringValueIfUnset(canvasOptions, "canvasId", "DefaultCanvas");
        // asyncRender defaults to true here even though fromMap reads it with fallback false. That
        // fallback only applies to an empty string or an unsupported type such as Double.
        CanvasUtil.setMapValueIfUnset(canvasOptions, "asyncRender", true);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "preserveBackBuffer", false);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "enableMsaa", false);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "isOffscreen", false);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "notifySurfaceUpdate", false);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "canvasWidth", 0);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "canvasHeight", 0);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "backgroundColor", 0);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "devicePixelRatio", 1.0f);
        CanvasUtil.setMapValueIfUnset(canvasOptions, "extraInfo", "");
        CanvasUtil.setMapValueIfUnset(canvasOptions, "canvasIdPrefix", "");
        CanvasUtil.setMapValueIfUnset(canvasOptions, "shaderCachePath", "");
        CanvasUtil.setMapValueIfUnset(canvasOptions, "renderScene", "native");
        CanvasUtil.setMapValueIfUnset(canvasOptions, "traceId", "");
        return canvasOptions;
    }

    public static CanvasOptions fromMap(Map<String, Object> canvasOptions) {
        // The defaults are written into the map passed in, so the caller's map is modified. The
        // map must be non-null.
        canvasOptions = formatCanvasOptions(canvasOptions);
        CanvasOptions options = new CanvasOptions();
        options.canvasSessionId = CanvasUtil.getMapStringValue(canvasOptions, "sessionId");
        options.canvasId = CanvasUtil.getMapStringValue(canvasOptions, "canvasId");
        options.canvasIdPrefix = CanvasUtil.getMapStringValue(canvasOptions, "canvasIdPrefix");
        options.backgroundColor = CanvasUtil.getMapIntValue(canvasOptions, "backgroundColor");
        options.canvasWidth = CanvasUtil.getMapIntValue(canvasOptions, "canvasWidth");
        options.canvasHeight = CanvasUtil.getMapIntValue(canvasOptions, "canvasHeight");
        // The map key is "isOffscreen", not "offscreen".
        options.offscreen = CanvasUtil.getMapBooleanValue(canvasOptions, "isOffscreen", false);

        options.asyncRender = CanvasUtil.getMapBooleanValue(canvasOptions, "asyncRender", false);
        options.preserveBackBuffer = CanvasUtil.getMapBooleanValue(canvasOptions, "preserveBackBuffer", false);
        options.enableMsaa = CanvasUtil.getMapBooleanValue(canvasOptions, "enableMsaa", false);
        options.notifySurfaceUpdate = CanvasUtil.getMapBooleanValue(canvasOptions, "notifySurfaceUpdate", false);
        // After formatting, this is 1.0 unless the caller supplied a value, in which case the
        // value goes through toFloat.
        options.devicePixelRatio = CanvasUtil.getMapFloatValue(canvasOptions, "devicePixelRatio");
        options.shaderCachePath = CanvasUtil.getMapStringValue(canvasOptions, "shaderCachePath");

        options.renderScene = CanvasUtil.getMapStringValue(canvasOptions, "renderScene");
        options.extraInfo = CanvasUtil.getMapStringValue(canvasOptions, "extraInfo");
        options.traceId = CanvasUtil.getMapStringValue(canvasOptions, "traceId");
        return options;
    }

    /**
     * Entries are positional and carry no keys, so inserting or reordering one shifts the index of
     * every later entry; there are 15 entries, and renderScene is not among them. toStr renders
     * booleans as "true"/"false" and numbers through String.valueOf.
     */
    public static String[] toStringArray(CanvasOptions options) {
        return new String[]{
                options.canvasSessionId,
                options.canvasId,
                CanvasUtil.toStr(options.asyncRender),
                CanvasUtil.toStr(options.preserveBackBuffer),
                CanvasUtil.toStr(options.enableMsaa),
                CanvasUtil.toStr(options.offscreen),
                CanvasUtil.toStr(options.canvasWidth),
                CanvasUtil.toStr(options.canvasHeight),
                options.extraInfo,
                CanvasUtil.toStr(options.devicePixelRatio),
                options.canvasIdPrefix,

                CanvasUtil.toStr(options.backgroundColor),
                CanvasUtil.toStr(options.notifySurfaceUpdate),
                options.shaderCachePath,
                options.traceId
        };
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // hashCode tells instances apart in logs. renderScene, shaderCachePath and
        // notifySurfaceUpdate are not printed. %f uses the default locale and six decimals, so
        // devicePixelRatio 2 may print as 2.000000 or 2,000000.
        return String.format("CanvasOptions(#%s){traceId=%s,sessionId=%s,canvasId=%s,canvasIdPrefix=%s,canvasWidth=%d,canvasHeight=%d,offscreen=%b,backgroundColor=%d,devicePixelRatio=%f,asyncRender=%b,preserveBB=%b,msaa=%b,extraInfo=%s}",
                hashCode(),
                traceId,
                canvasSessionId,
                canvasId,
                canvasIdPrefix,
                canvasWidth,
                canvasHeight,
                offscreen,
                backgroundColor,
                devicePixelRatio,
                asyncRender,
                preserveBackBuffer,
                enableMsaa,
                extraInfo);
    }
}
