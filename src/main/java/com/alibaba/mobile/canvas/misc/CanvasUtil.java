/*
 * Static helpers for the canvas code. Most of them convert loosely typed values (strings, boxed
 * numbers, booleans) read from maps, falling back to defaults for null, empty or unrecognised
 * input. Others compress pixel buffers into data URIs, dispatch to the main thread, unpack
 * arguments from maps, JSON arrays or object arrays, and read assets. The getMap* readers route
 * through toStr, toInteger, toFloat and toBool, which share isEmptyValue, so changing one
 * converter changes every reader built on it. traceIdSequence is the only mutable state.
 */
package com.alibaba.mobile.canvas.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.mobile.canvas.log.CLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CanvasUtil {
    /**
     * Counter that generateTraceId puts in front of each id. It starts at 0, so the first id
     * begins with "1".
     */
    public static int traceIdSequence;

    /**
     * Unlike Base64Util's version, empty input is logged before returning null. imageData must
     * hold originWidth×originHeight×4 ARGB_8888 bytes, and outputFormat must be non-null.
     */
    public static byte[] compressImageData(byte[] imageData, int originWidth, int originHeight, int outWidth, int outHeight, String outputFormat, float quality) {
        if(imageData != null && imageData.length > 0) {
            Bitmap originImage = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
            originImage.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int qualityNum = (int) (quality*100);
            Bitmap.CompressFormat format;
            if(TextUtils.equals(outputFormat.toLowerCase(), "png")){
                format = Bitmap.CompressFormat.PNG;
            } else {
                // jpg & jpeg
                format = Bitmap.CompressFormat.JPEG;
            }
            Bitmap.createScaledBitmap(originImage, outWidth, outHeight, true).compress(format, qualityNum, bos);
            byte[] result = bos.toByteArray();
            return result;
        } else {
            CLog.i("GCanvas", "compressImageData: bytes is empty");
            return null;
        }
    }

    /**
     * Parses "k1=v1|k2=v2" into a map, skipping any segment that does not split into exactly two
     * parts. For example, "a=1|b|c=x=y|d=" gives {a=1}. A repeated key overwrites the earlier
     * value.
     */
    public static Map<String, String> deserializeNative(String renderInfo) {
        Map<String, String> result = new HashMap<>();

        if (TextUtils.isEmpty(renderInfo)) {
            return result;
        }
        try {
            String[] items = renderInfo.split("\\|");
            for (String info : items) {
                String[] kv = info.split("=");
                if (kv.length == 2) {
                    result.put(kv[0], kv[1]);
                }
            }
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
        return result;
    }

    /**
     * On the main looper the runnable runs inline and finishes before this returns. From any other
     * thread it is posted and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if(isOnUiThread()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Accepts an optional leading minus followed by digits only, with no length check. "-12" is
     * true, while "1.5", "+3" and " 7" are false.
     */
    public static boolean isDigit(String str) {
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("-?\\d+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Returns the display scale factor, for example 2.0 on a 320 dpi screen.
     */
    public static float queryDeviceDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Only "image/png" and "image/jpeg" are accepted; any other type returns "". The MIME type is
     * mapped to "png" or "jpg" for compression, while the original MIME string is kept in the URI
     * header.
     */
    public static String encodeToBase64Image(byte[] bitmapData, int oldWidth, int oldHeight, int newWidth, int newHeight, String type, float quality) {
        StringBuilder sb = new StringBuilder();
        String imageSrc = "";
        boolean isPng = TextUtils.equals("image/png", type);
        boolean isJpeg = TextUtils.equals("image/jpeg", type);
        if (!isPng && !isJpeg) {
            CLog.i("GCanvas", "invalid image type:" + type);
            return imageSrc;
        }
        String outputType = formatOutImageFileType(type);
        byte[] bytes = compressImageData(bitmapData, oldWidth, oldHeight, newWidth, newHeight, outputType, quality);
        // compressImageData returns null exactly when bitmapData is null or empty, so this check
        // also keeps a null array away from the encoder.
        if (bitmapData != null && bitmapData.length > 0) {
            String output = "data:" + type + ";base64,";
            String base64Image = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64Image)) {
                imageSrc = sb.append(output).append(base64Image).toString();
            }
        } else {
            CLog.i("GCanvas", "bytes is empty");
        }
        CLog.i("GCanvas", "base64 image result=" + imageSrc);
        return imageSrc;
    }


    /**
     * Unknown types map to "", which compressImageData would encode as JPEG.
     */
    public static String formatOutImageFileType(String type) {
        String outputType = "";
        if (TextUtils.equals("image/png", type)) {
            outputType = "png";
        } else if (TextUtils.equals("image/jpeg", type)) {
            outputType = "jpg";
        }
        return outputType;
    }

    /**
     * The counter is followed directly by the clock value with no separator. For example, counter
     * 3 with clock value 1000 gives "31000".
     */
    public static String generateTraceId() {
        traceIdSequence++;
        return String.valueOf(traceIdSequence) + System.currentTimeMillis();
    }

    /**
     * The buffer is sized with getByteCount, which matches what copyPixelsToBuffer writes.
     */
    public static byte[] getBytesCopyFromBitmap(Bitmap bm) {
        ByteBuffer buffer = ByteBuffer.allocate(bm.getByteCount());
        bm.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * A null map, empty key, missing key or null value gives "". Any other value is converted with
     * String.valueOf, so 5 becomes "5".
     */
    public static String getMapStringValue(Map<String, ? extends Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)){
            return "";
        }
        if(map.containsKey(key)) {
            return toStr(map.get(key));
        }
        return "";
    }

    /**
     * Integers are returned directly; everything else goes through toInteger. For example, "12"
     * gives 12, and both 2.9 and "2.7" truncate to 2. A null map, empty key or missing key gives
     * 0.
     */
    public static int getMapIntValue(Map<String, ? extends Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)){
            return 0;
        }
        if(map.containsKey(key)) {
            Object data = map.get(key);
            if(data instanceof Integer) {
                return (Integer) data;
            }
            return toInteger(data);
        }
        return 0;
    }

    /**
     * A missing key gives 0, as do strings such as "", "null", "undefined" or text that cannot be
     * parsed.
     */
    public static float getMapFloatValue(Map<String, ? extends Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)){
            return 0.0f;
        }
        if(map.containsKey(key)) {
            Object data = map.get(key);
            if(data instanceof Float) {
                return (Float) data;
            }
            return toFloat(data);
        }
        return 0.0f;
    }

    /**
     * def is returned for a missing key, and also for values toBool cannot interpret.
     */
    public static boolean getMapBooleanValue(Map<String, ? extends Object> map, String key, boolean def) {
        if(map == null || TextUtils.isEmpty(key)) {
            return def;
        }
        if(map.containsKey(key)) {
            return toBool(map.get(key), def);
        }
        return def;
    }

    /**
     * Returns the value only when it is a List; its elements are not checked.
     */
    public static List<?> getMapStringListValue(Map<String, ? extends Object> map, String key) {
        if(map == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if(map.containsKey(key)) {
            Object data = map.get(key);
            if(data instanceof List<?>) {
                return (List<?>) data;
            }
            return null;
        }
        return null;
    }

    /**
     * Writes val when the key is missing, when the value is not a String, or when it is an empty
     * string, so {canvasId=5} becomes "DefaultCanvas". Returns true when it wrote.
     */
    public static boolean setMapStringValueIfUnset(Map<String, Object> map, String key, String val) {
        if (!map.containsKey(key) || !(map.get(key) instanceof String) || TextUtils.isEmpty((String) map.get(key))) {
            map.put(key, val);
            return true;
        }
        return false;
    }

    /**
     * Only a missing key or a null value is replaced. Existing values such as "" or 0 are kept.
     */
    public static boolean setMapValueIfUnset(Map<String, Object> map, String key, Object val) {
        if (!map.containsKey(key) || map.get(key) == null) {
            map.put(key, val);
            return true;
        }
        return false;
    }

    /**
     * The literal text "null" in any case, such as "NULL", also counts as empty.
     */
    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals("null", value.toLowerCase());
    }

    public static String toStr(Object value) {
        if(value == null) {
            return "";
        }

        if(value instanceof String) {
            return (String) value;
        }
        return String.valueOf(value);
    }

    /**
     * Null, empty and "null" strings give 0, and so does any unlisted type such as Boolean.
     */
    public static int toInteger(Object value) {
        if(value == null) {
            return 0;
        }
        if(value instanceof String) {
            String str = (String) value;
            if(isEmptyValue(str)) {
                return 0;
            }
            // The empty check comes first because TextUtils.isDigitsOnly is true for an empty
            // string. Strings that are not all digits, such as "-5.8", go through toFloat and are
            // truncated toward zero, giving -5.
            if(TextUtils.isDigitsOnly(str)) {
                return Integer.valueOf(str);
            }
            return (int) toFloat(value);
        } else {
            if(value instanceof Integer) {
                return (Integer) value;
            }else if(value instanceof Long) {
                return ((Long) value).intValue();
            }else if(value instanceof Double) {
                return ((Double) value).intValue();
            }else if(value instanceof Float) {
                return ((Float) value).intValue();
            }else if(value instanceof BigDecimal){
                return ((BigDecimal) value).intValue();
            }
        }
        return 0;
    }

    /**
     * Strings are true only for "true" or "1", ignoring case, so "yes" or "0" give false rather
     * than def. Integers are true when positive, so -1 is false. Long, Double and other types
     * return def.
     */
    public static boolean toBool(Object value, boolean def) {
        if(value == null) {
            return def;
        }

        if(value instanceof String) {
            String str = (String) value;
            if(TextUtils.isEmpty(str)) {
                return def;
            }
            return TextUtils.equals("true", str.toLowerCase()) || TextUtils.equals("1", str.toLowerCase());
        } else if(value instanceof Boolean) {
            return (Boolean) value;
        } else if(value instanceof Integer) {
            Integer n = (Integer)value;
            return n > 0;
        }
        return def;
    }

    public static float toFloat(Object value) {
        return toFloat(value, 0f);
    }

    /**
     * "", "null" in any case and "undefined" return def. Text that cannot be parsed is logged and
     * also returns def. Boxed numbers are narrowed with floatValue.
     */
    public static float toFloat(Object value, float def) {
        if(value == null) {
            return def;
        }

        if(value instanceof String) {
            String str = (String) value;
            if(isEmptyValue(str) || TextUtils.equals(str, "undefined")) {
                return def;
            }
            try {
                return Float.parseFloat(str);
            } catch (Exception e) {
                CLog.w("GCanvas", e);
            }
            return def;
        } else {
            if(value instanceof Integer) {
                return ((Integer) value).floatValue();
            }else if(value instanceof Long) {
                return ((Long) value).floatValue();
            }else if(value instanceof Double) {
                return ((Double) value).floatValue();
            }else if(value instanceof Float) {
                return (Float) value;
            }else if(value instanceof BigDecimal){
                return ((BigDecimal) value).floatValue();
            }
        }
        return def;
    }

    /**
     * Keys come out in the map's key-set iteration order. This is an instance method, unlike the
     * rest of the class.
     */
    public final String[] keysToArray(Map<String, Object> keys) {
        String[] keyArray = new String[keys.keySet().size()];
        int j = 0;
        for(String key : keys.keySet()) {
            keyArray[j++] = key;
        }
        return keyArray;
    }

    /**
     * Null values are dropped rather than mapped to "". Every other value uses its own toString,
     * so Boolean true becomes "true".
     */
    public static Map<String, String> toStringStringMap(Map<String, Object> dataMap) {
        Map<String, String> map = new HashMap<>();
        for (String key : dataMap.keySet()) {
            Object o = dataMap.get(key);
            if (o == null) {
                continue;
            }
            String value = o.toString();
            map.put(key, value);
        }
        return map;
    }

    /**
     * Fills parsedParams[i] for each key, by name from a Map or by position from a JSONArray or
     * Object[]. Missing and null entries become "". parsedParams must be at least keys.length
     * long. Null params leaves every slot "", and any other type fails the Object[] cast. For
     * example, keys ("x","y") with JSONArray [10] give {10, ""}.
     */
    public static Object[] parseParams(Object[] parsedParams, Object params, String... keys) {
        Map<String, ? extends Object> map = null;
        JSONArray array = null;
        Object[] paramsArray = null;
        if(params instanceof Map) {
            map = (Map<String, ?>)params;
        }else if(params instanceof JSONArray){
            array = (JSONArray) params;
        }else {
            paramsArray = (Object[]) params;
        }

        for(int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if(map != null) {
                if(map.containsKey(key)) {
                    parsedParams[i] = map.get(key);
                }else {
                    parsedParams[i] = "";
                }

            }else if(array != null) {
                if(i < array.size()) {
                    parsedParams[i] = array.get(i);
                }else {
                    parsedParams[i] = "";
                }
            }else if(paramsArray != null) {
                if(i < paramsArray.length) {
                    parsedParams[i] = paramsArray[i];
                }else {
                    parsedParams[i] = "";
                }
            }else {
                parsedParams[i] = "";
            }

            if(parsedParams[i] == null) {
                parsedParams[i] = "";
            }
        }
        return parsedParams;
    }

    /**
     * Reads the asset as UTF-8 line by line and appends "\n" after each line. Line endings are
     * therefore normalised, and a non-empty result ends with a newline. Any failure, including a
     * missing file, returns "" without logging.
     */
    public static String loadStringFromAsset(Context context, String fileName) {
        String mResult = "";
        try {
            StringBuilder buf = new StringBuilder();
            String json = null;

            InputStream is = context.getAssets().open(fileName);

            BufferedReader in = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

            while ((json = in.readLine()) != null) {
                buf.append(json);
                buf.append("\n");
            }
            in.close();
            mResult = buf.toString();
        } catch (Exception e) {

        }
        return mResult;
    }

    /**
     * Only a real Boolean counts. A string "true" or the number 1 returns def.
     */
    public static boolean parseDataBool(Map<String, Object> data, String key, boolean def) {
        if(data == null) {
            return def;
        }
        if(data.containsKey(key)) {
            Object obj = data.get(key);
            if(obj instanceof Boolean) {
                return ((Boolean)obj).booleanValue();
            }
        }
        return def;
    }

    /**
     * The value must be a String or null, otherwise the cast throws. A missing, null or empty
     * value returns def.
     */
    public static String parseDataStr(Map<String, Object> data, String key, String def) {
        String result = "";
        if(data == null) {
            return def;
        }
        if(data.containsKey(key)) {
            result = (String) data.get(key);
        }
        return TextUtils.isEmpty(result) ? def : result;
    }

}
