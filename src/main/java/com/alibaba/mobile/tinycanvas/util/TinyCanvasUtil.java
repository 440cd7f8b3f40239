/*
 * Static helpers for the canvas widget: turning widget attributes into TinyCanvasWidgetParams,
 * converting colors and sizes, compressing pixels and encoding them as a data URL, looking up
 * parent views, and dispatching to the main thread. initDensity reads screen density once into a
 * static field, and dip2px, px2dip and getScale reuse it. parseCanvasParams is the main path; it
 * chains formatCssSize, toFloat, getDisableScrollFromJSON, getBackgroundColorString, makeCanvasId
 * and transformCubeEventsToLocal into one params object. Plain type conversions are passed on to
 * CanvasUtil.
 */
package com.alibaba.mobile.tinycanvas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tiny Canvas工具，部分方法来自 CanvasUtil
 */
public class TinyCanvasUtil {

    /**
     * Zero means density has not been read yet. initDensity fills it from the first Context it
     * gets and leaves it unchanged after that.
     */
    public static float density;
    /**
     * Created on first use by runOnUiThread and bound to the main looper.
     */
    public static Handler mainHandler;

    public static void initDensity(Context context) {
        try {
            // Once density is set, later contexts are ignored. If reading the display metrics
            // throws, the error is logged and density stays 0, so the next call tries again.
            if (density == 0) {
                density = context.getResources().getDisplayMetrics().density;
            }
        } catch (Throwable t) {
            TinyLogUtils.e("TinyCanvasUtil", t);
        }
    }

    public static byte[] compressImageData(byte[] bytes, int srcWidth, int srcHeight, int destWidth, int destHeight, String fileType, float quality) {
        if (bytes != null && bytes.length > 0) {
            // The input must hold raw ARGB_8888 pixels for srcWidth by srcHeight, at 4 bytes per
            // pixel, because copyPixelsFromBuffer reads them straight into this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The 0 to 1 quality becomes Android's 0 to 100 scale: 0.8 gives 80. PNG output is
            // lossless and ignores this value.
            int qualityInt = (int) (quality * 100);
            // Matching is case-insensitive: "PNG" selects PNG, and any other type, such as "jpg"
            // or "webp", falls back to JPEG.
            Bitmap.CompressFormat format = TextUtils.equals(fileType.toLowerCase(), "png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            scaledBitmap.compress(format, qualityInt, baos);
            return baos.toByteArray();
        } else {
            TinyLogUtils.i("compressImageData: bytes is empty");
        }
        return null;
    }

    /**
     * 转换色值
     */
    public static int convertColor(String hexColorStr, boolean calculateABGR) {
        if (TextUtils.isEmpty(hexColorStr)) {
            return 0;
        }
        // Only the nine-character "#RRGGBBAA" form is accepted. Any other length returns 0, which
        // is transparent black.
        if (hexColorStr.length() != 9) {
            return 0;
        }
        // The trailing alpha pair moves to the front to make Android's "#AARRGGBB". For example,
        // "#FF000080" becomes "#80FF0000": red with alpha 0x80. The character at index 0 is not
        // checked. Non-hex digits make Color.parseColor throw IllegalArgumentException.
        int androidColor = Color.parseColor("#" + hexColorStr.substring(7, 9) + hexColorStr.substring(1, 7));
        if (calculateABGR) {
            //手动将颜色按 RGBA 顺序重新打包
            int red = Color.red(androidColor); //R
            int green = Color.green(androidColor); //G
            int blue = Color.blue(androidColor); //B
            int alpha = Color.alpha(androidColor); //A
            // The channels are repacked with red in the top byte and alpha in the lowest. From the
            // example above this gives 0xFF000080.
            androidColor = (red << 24) | (green << 16) | (blue << 8) | alpha;
        }
        return androidColor;
    }

    /**
     * dip转换为px
     *
     * @return 转换之后的px值
     */
    public static int dip2px(Context context, float dpValue) {
        initDensity(context);
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * density + 0.5f);
    }

    public static String encodeToBase64Image(byte[] bytes, String fileType) {
        StringBuilder imageInfo = new StringBuilder();
        // The type is normalized first, so only "jpg" or "png" reach the mime check. Any other
        // input, such as "jpeg", is labelled image/png.
        String type = formatOutImageFileType(fileType);
        String mime = "";
        if (bytes != null && bytes.length > 0) {
            if (TextUtils.equals(type, "png")) {
                mime = "image/png";
            } else if (TextUtils.equals(type, "jpg")) {
                mime = "image/jpeg";
            }
            // The result has the form "data:image/png;base64,<payload>". NO_WRAP keeps the payload
            // on a single line. Empty or null bytes give "" instead.
            imageInfo.append("data:").append(mime).append(";base64,");
            String imageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(imageBase64)) {
                imageInfo.append(imageBase64);
                return imageInfo.toString();
            }
        }

        return "";
    }

    public static View findCanvasViewContainer(View view) {
        View parentView = null;
        // Returns the immediate parent cast to View, or null when the view is detached.
        ViewParent parent = view.getParent();
        if (parent != null) {
            parentView = (View) parent;
        }
        return parentView;
    }

    public static View findEmbedViewRoot(View view) {
        View embedViewRoot = null;
        // Goes two levels up: the canvas container's own parent, or null if either level is
        // missing.
        View parent = findCanvasViewContainer(view);
        if (parent != null) {
            embedViewRoot = (View) parent.getParent();
        }
        return embedViewRoot;
    }

    public static Object formatCssSize(Object size) {
        if (size == null) {
            return size;
        }

        if (size instanceof String) {
            String temp = (String) size;
            // Strips one trailing "px": "300px" becomes "300" and "px" becomes "". Strings without
            // the suffix, and non-String values such as numbers, are returned as given.
            if (!TextUtils.isEmpty(temp) && temp.endsWith("px")) {
                temp = temp.substring(0, temp.length() - 2);

            }
            return temp;
        } else {
            return size;
        }
    }

    public static String formatOutImageFileType(String fileType) {
        // Only the exact lowercase strings "jpg" and "png" pass through. "JPG", "jpeg", empty and
        // null all become "png".
        if (!TextUtils.isEmpty(fileType) && (TextUtils.equals("jpg", fileType) || TextUtils.equals("png", fileType))) {
            return fileType;
        }

        return "png";
    }

    public static String getBackgroundColorString(Map<String, Object> attrs) {
        String backgroundColor = "";
        if (attrs != null && attrs.containsKey("backgroundColor")) {
            Object color = attrs.get("backgroundColor");
            // Returns the value only when it is a non-empty String. Any other type, or a missing
            // key, yields "".
            if (color instanceof String && !TextUtils.isEmpty((String) color)) {
                backgroundColor = (String) attrs.get("backgroundColor");
            }
        }
        return backgroundColor;
    }

    public static boolean getDisableScrollFromJSON(Map<String, Object> attrs) {
        boolean disableScroll = false;
        if (attrs != null && attrs.containsKey("disableScroll")) {
            Object scrollObject = attrs.get("disableScroll");
            // Only String values are read here. A Boolean true under this key leaves disableScroll
            // false.
            if (scrollObject instanceof String) {
                // 小程序上 disableScroll 属性字符串是 "true"
                disableScroll = TinyCanvasUtil.strToBoolean((String) scrollObject);
            }
        }
        return disableScroll;
    }

    public static float getScale(Context context) {
        initDensity(context);
        return density;
    }

    public static boolean isBindEvent(Map mEvents, String eventName) {
        if(mEvents != null){
            if (null != eventName && !eventName.isEmpty()) {
                // True only when the map holds the event name as a key whose value equals that
                // same name. A name mapped to anything else counts as unbound.
                if( mEvents.containsKey(eventName) && mEvents.get(eventName).equals(eventName)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDigit(String str) {
        return CanvasUtil.isDigit(str);
    }

    public static boolean isEmbedMixRender(View view) {
        boolean isEmbedMixRender = false;
        View parent = findCanvasViewContainer(view);
        // Reports embed rendering when the canvas view's grandparent is a FrameLayout. This is the
        // same level that findEmbedViewRoot returns.
        if (parent != null && parent.getParent() != null) {
            if (parent.getParent() instanceof FrameLayout) {
                isEmbedMixRender = true;
            }
        }
        return isEmbedMixRender;
    }

    public static boolean isOnUiThread() {
        // Compares loopers, so it is false on any background thread, including one that has its
        // own Looper.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public static String makeCanvasId(String pageId, String tag) {
        String m = "";
        // Joins the page id and tag with "_" only when a page id exists. "p1","c1" gives "p1_c1",
        // an empty page id gives "c1", and an empty tag gives "p1_".
        m += (TextUtils.isEmpty(pageId) ? "" : (pageId + "_"));
        m += (TextUtils.isEmpty(tag) ? "" : tag);
        return m;
    }

    public static TinyCanvasWidgetParams parseCanvasParams(Map<String, Object> styles, Map<String, Object> attrs, Map<String, Object> events, TinyAppEnv tinyAppEnv) {
        String domId = "";
        int width = 0;
        int height = 0;
        boolean disableScroll = false;
        boolean offScreen = false;
        boolean isWebGL = false;

        // Missing attrs leave every default in place: empty dom id, 0 by 0 size, scroll enabled,
        // on-screen, and not WebGL.
        if (attrs != null) {
            if (attrs.containsKey("element")) {
                domId = toStr(attrs.get("element"));
            }
            // "id" is checked after "element", so when both are present "id" wins.
            if (attrs.containsKey("id")) {
                domId = toStr(attrs.get("id"));
            }
            if (attrs.containsKey("offscreen")) {
                offScreen = toBool(attrs.get("offscreen"), false);
            }
            if (attrs.containsKey("width")) {
                // A size such as "300px" becomes "300", then 300.0, then 300. Fractions are
                // truncated, so "99.9px" gives 99.
                width = (int) toFloat(formatCssSize(attrs.get("width")));
            }
            if (attrs.containsKey("height")) {
                height = (int) toFloat(formatCssSize(attrs.get("height")));
            }
            disableScroll = getDisableScrollFromJSON(attrs);
            if (attrs.containsKey("type")) {
                final String type = TinyCanvasUtil.toStr(attrs.get("type"));
                // The match is exact and case-sensitive: only "webgl" turns on WebGL, and "WebGL"
                // does not.
                isWebGL = TextUtils.equals(type, "webgl");
            }
        }

        TinyCanvasWidgetParams params = new TinyCanvasWidgetParams();
        // tinyAppEnv is dereferenced without a check, so it must be non-null. Its page id also
        // prefixes the canvas id.
        params.setCanvasSessionId(tinyAppEnv.getAppSessionId());
        params.setDomId(domId);
        params.setCanvasId(makeCanvasId(tinyAppEnv.getPageId(), domId));
        params.setCanvasWidth(width);
        params.setCanvasHeight(height);
        params.setDisableScroll(disableScroll);
        params.setOffscreen(offScreen);
        // Background color is read from styles, while all other settings come from attrs.
        params.setBackgroundColor(getBackgroundColorString(styles));
        params.setBindEvents(transformCubeEventsToLocal(events));
        params.setWebGL(isWebGL);

        return params;
    }

    public static String parseDomId(Map<String, String> params) {
        String domId = "";
        if (params != null && params.containsKey("id")) {
            // Returns "" when there is no "id" key. A key mapped to null returns null.
            domId = params.get("id");
        }
        return domId;
    }

    public static Object[] parseParams(Object[] params, Object defaultValue, String... keys) {
        return CanvasUtil.parseParams(params, defaultValue, keys);
    }

    /**
     * px转换为dip
     *
     * @return 转换之后的dip值
     */
    public static int px2dip(Context context, float pxValue) {
        initDensity(context);
        // Same rounding as dip2px in reverse: at density 3.0, 100 px gives 33.33 + 0.5, which is
        // 33.
        return (int) (pxValue / density + 0.5f);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean strToBoolean(String str) {
        // Case-insensitive: "TRUE" and "True" give true. Anything else, including "1" and "yes",
        // gives false.
        return !TextUtils.isEmpty(str) && TextUtils.equals(str.toLowerCase(), "true");
    }

    public static boolean toBool(Object source, boolean defaultValue) {
        return CanvasUtil.toBool(source, defaultValue);
    }

    public static float toFloat(Object value) {
        return CanvasUtil.toFloat(value, 0.0F);
    }

    public static int toInteger(Object target) {
        return CanvasUtil.toInteger(target);
    }

    public static String toStr(Object target) {
        return CanvasUtil.toStr(target);
    }

    public static List<String> transformCubeEventsToLocal(Map<String, Object> events) {
        List<String> bindEvents = new ArrayList<>();
        //遍历查看map里所有事件的名称，并且塞给bindEvents
        if (events != null && !events.isEmpty()) {
            // Only the event names, which are the keys, are kept. Values are ignored, and the list
            // order follows the map's iteration order.
            for (String key : events.keySet()) {
                bindEvents.add(key);
            }
        }
        return bindEvents;
    }

    public static void wrapChildView(ViewGroup parent, View child) {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Removes all existing children so the given child becomes the parent's only child.
        // FrameLayout params make it fill the parent.
        parent.removeAllViews();
        parent.addView(child, params);
    }

    public String toSimpleString(Object object) {
        if (object == null) {
            return "[null]";
        }
        // Formats as "SimpleClassName@hexHash", for example "Bitmap@1a2b3c". A null object gives
        // "[null]".
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }
}
