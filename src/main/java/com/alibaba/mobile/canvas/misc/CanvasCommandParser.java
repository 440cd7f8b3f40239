/*
 * Turns batches of JSON drawing commands into calls on a GCanvas 2D context. A batch enters
 * through execCanvasJsonCommands or executeActions, and each entry goes to invokeCommand.
 * invokeCommand looks up the command name in methodCodes, reads the arguments through the shared
 * parseArgs buffer and calls the matching context method. Gradients and patterns are built by
 * their create commands and stored in callObjects under the action's callId. A later fillStyle or
 * strokeStyle value can name one through "$callId", so the create command must run before the
 * style that uses it. After a batch, flushBuffer swaps the canvas buffer once.
 */
package com.alibaba.mobile.canvas.misc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GLinearGradient;
import com.taobao.gcanvas.view.GPattern;
import com.taobao.gcanvas.view.GRadialGradient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasCommandParser {

    public static final String ACTION_KEY = "action";
    public static final String ARGS_KEY = "args";
    public static final String PROPERTY_KEY = "property";
    public static final String CALL_ID_KEY = "callId";
    /**
     * Largest width or height, in pixels, that getImageData will read. It is checked after
     * negative sizes are made positive, so 8192 by 8192 passes and a width of 8193 returns an
     * error map.
     */
    public static final int MAX_CANVAS_SIZE  = 8192;
    /**
     * Scratch array passed to every parseArgs call. initCommandTable sizes it at 24 slots, and the
     * longest key list used here has 9 names, so the calls shown never regrow it.
     */
    public Object[] paramBuffer;
    public GCanvasObject canvasObject;
    /**
     * Gradients and patterns keyed by the callId of the action that created them. A repeated
     * callId replaces the earlier object. The shown code only adds entries, apart from
     * initCommandTable, which replaces the whole map.
     */
    public Map<String, Object> callObjects;
    /**
     * Maps each command name to the case number that invokeCommand switches on. Names missing from
     * this map are ignored.
     */
    public Map<String, Integer> methodCodes;
    public StringBuilder stringBuilder;
    /**
     * Fetched once in the constructor and used for every drawing call, so the parser keeps drawing
     * to this context even if the canvas object later hands out another one.
     */
    public GCanvas2DContext context2D;
    public static final String ADD_COLOR_STOP = "addColorStop";
    public static final String NESTED = "nested";

    /**
     * canvasObject must be non-null, because its context is fetched at once. The command table and
     * buffers are built before the parser can take its first command.
     */
    public CanvasCommandParser(GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
        this.context2D = canvasObject.getCanvas2DContext();
        initCommandTable();
    }

    public static final String TINY_NEST_CALL_ID = "callId";

    /**
     * Reads the "actions" entry of a decoded command map. A map without that key is a silent
     * no-op. A value that is not a JSONArray is only logged, and nothing is drawn.
     */
    public void execCanvasJsonCommands(Map<String, Object> commands, boolean keep) {
        if (commands.containsKey("actions")) {
            Object obj = commands.get("actions");
            if (obj instanceof JSONArray) {
                executeActions((JSONArray) obj, keep);
            } else {
                CLog.w("GCanvas", "invalid actions");
            }
        }
    }

    /**
     * Runs one batch in order. With keep false, the context is cleared before the first command,
     * so the batch replaces what was drawn before. With keep true, the batch draws on top of it.
     */
    public final void executeActions(JSONArray actions, boolean keep) {
        // An empty array skips both the clear and the buffer swap, so an empty batch with keep
        // false still leaves the previous frame on screen.
        if (actions.size() > 0) {
            if (!keep) {
                // Drop previous content unless asked to keep it
                context2D.clear();
            }
            for (int i = 0; i < actions.size(); i++) {
                Object obj = actions.get(i);
                // Entries that are not JSON objects are skipped, and so are objects that have
                // neither an "action" nor a "property" key. The rest of the batch still runs.
                if (obj instanceof JSONObject) {
                    JSONObject realAction = (JSONObject) obj;
                    // If an entry has both keys, "action" wins and the property part is ignored.
                    // The whole entry is passed as well, because the gradient and pattern commands
                    // read callId and nested stops from it.
                    if (realAction.containsKey(ACTION_KEY)) {
                        invokeCommand(realAction.getString(ACTION_KEY), realAction.get(ARGS_KEY), realAction);
                    } else if (realAction.containsKey(PROPERTY_KEY)) {
                        String propName = realAction.getString(PROPERTY_KEY);
                        Object value = realAction.get("value");
                        // String values are normalized with toStr, and a missing value becomes "",
                        // so applyProperty never gets null. Other types pass through unchanged;
                        // for example, the number 0.5 for globalAlpha stays a Number and is
                        // converted later.
                        if (value instanceof String) {
                            value = CanvasUtil.toStr(value);
                        } else {
                            if (value == null) {
                                value = "";
                            }
                        }
                        // The property becomes an ordinary setProperty command with a two-element
                        // Object[] and no action object. Case 0 reads it by position and never
                        // touches realAction.
                        invokeCommand("setProperty", new Object[]{propName, value}, null);
                    }
                }
            }
            // The buffer is swapped once, after every command in the batch has run, so a partly
            // drawn batch is not shown.
            flushBuffer();
        }
    }

    /**
     * Applies one canvas state property by name. Unknown names fall through the switch and change
     * nothing.
     */
    public final void applyProperty(String key, Object value) {
        try {
            // strVal is filled only for String values. A string property such as font given a
            // number therefore sees "", and the blank check skips it.
            String strVal = "";
            if (value instanceof String) {
                strVal = (String) value;
            }
            switch (key) {
                case "fillStyle":
                    setFillStyle(value);
                    break;

                case "font":
                    // Blank values and the literal "null" leave the current font unchanged, rather
                    // than resetting it.
                    if (!isBlankOrNull(strVal)) {
                        context2D.setFont(strVal);
                    }
                    break;
                case "globalAlpha":
                    // Numeric properties go through toFloat, which passes 0.0 as the fallback to
                    // CanvasUtil.toFloat.
                    context2D.setGlobalAlpha(toFloat(value));
                    break;
                case "strokeStyle":
                    setStrokeStyle(value);
                    break;
                case "textAlign":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setTextAlign(strVal);
                    }
                    break;
                case "textBaseline":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setTextBaseline(strVal);
                    }
                    break;
                case "lineWidth":
                    context2D.setLineWidth(toFloat(value));
                    break;
                case "lineCap":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setLineCap(strVal);
                    }
                    break;
                case "lineDashOffset":
                    context2D.setLineDashOffset(toFloat(value));
                    break;
                case "lineJoin":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setLineJoin(strVal);
                    }
                    break;
                case "miterLimit":
                    context2D.setMiterLimit(toFloat(value));
                    break;
                case "globalCompositeOperation":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setGlobalCompositeOperation(strVal);
                    }
                    break;

                case "shadowColor":
                    if (!isBlankOrNull(strVal)) {
                        context2D.setShadowColor(strVal);
                    }
                    break;

                case "shadowBlur":
                    // shadowBlur is the only property converted to an integer. The other numeric
                    // properties stay floats.
                    context2D.setShadowBlur(toInteger(value));
                    break;

                case "shadowOffsetX":
                    context2D.setShadowOffsetX(toFloat(value));
                    break;

                case "shadowOffsetY":
                    context2D.setShadowOffsetY(toFloat(value));
                    break;
            }
        } catch (Exception e) {
            // Any exception while applying a property is logged and swallowed, so one bad value
            // does not stop the rest of the batch.
            CLog.e("GCanvas", e);
        }
    }

    public final float toFloat(Object value) {
        return toFloatOrDefault(value, 0.0f);
    }

    /**
     * Delegates to CanvasUtil, so this parser and the utility share one conversion rule.
     */
    public final float toFloatOrDefault(Object value, float defaultValue) {
        return CanvasUtil.toFloat(value, defaultValue);
    }

    public final int toInteger(Object value) {
        return CanvasUtil.toInteger(value);
    }

    public final String toStr(Object value) {
        return CanvasUtil.toStr(value);
    }

    /**
     * True for null, for "" and for "null" in any letter case, such as "NULL". A string of spaces
     * is not blank, because TextUtils.isEmpty does not trim.
     */
    public final boolean isBlankOrNull(String val) {
        return TextUtils.isEmpty(val) || TextUtils.equals("null", val.toLowerCase());
    }

    /**
     * Builds the lookup tables and buffers, and replaces callObjects with an empty map, so calling
     * it again drops every stored gradient and pattern. Code 34 is not assigned. toTempFilePath
     * (26) and toDataURL (36) have codes but no switch case, so invokeCommand returns null for
     * them.
     */
    public final void initCommandTable() {
        paramBuffer = new Object[24];
        callObjects = new HashMap();
        methodCodes = new HashMap();
        methodCodes.put("setProperty", 0);
        methodCodes.put("fillRect", 1);
        methodCodes.put("clearRect", 2);
        methodCodes.put("rect", 3);
        methodCodes.put("strokeRect", 4);
        methodCodes.put("fill", 5);
        methodCodes.put("stroke", 6);
        methodCodes.put("beginPath", 7);
        methodCodes.put("moveTo", 8);
        methodCodes.put("closePath", 9);
        methodCodes.put("lineTo", 10);
        methodCodes.put("clip", 11);
        methodCodes.put("quadraticCurveTo", 12);
        methodCodes.put("bezierCurveTo", 13);
        methodCodes.put("arc", 14);
        methodCodes.put("arcTo", 15);
        methodCodes.put("scale", 16);
        methodCodes.put("rotate", 17);
        methodCodes.put("translate", 18);
        methodCodes.put("transform", 19);
        methodCodes.put("setTransform", 20);
        methodCodes.put("fillText", 21);
        methodCodes.put("strokeText", 22);
        methodCodes.put("measureText", 23);
        methodCodes.put("getImageData", 24);
        methodCodes.put("putImageData", 25);
        methodCodes.put("toTempFilePath", 26);
        methodCodes.put("drawImage", 27);
        methodCodes.put("save", 28);
        methodCodes.put("restore", 29);
        methodCodes.put("createLinearGradient", 30);
        methodCodes.put("createRadialGradient", 31);
        methodCodes.put("createPattern", 32);
        methodCodes.put("setLineDash", 33);
        methodCodes.put("drawCanvas", 35);
        methodCodes.put("toDataURL", 36);
        stringBuilder = new StringBuilder();
    }

    /**
     * Runs one named command and returns its result. Only measureText (a Float) and getImageData
     * (a Map) return non-null. Every other known or unknown command returns null.
     */
    public final Object invokeCommand(String command, Object args, JSONObject realAction) {
        Object ret = null;

        // Empty and unknown commands return before the arguments are examined.
        if (TextUtils.isEmpty(command) || !methodCodes.containsKey(command)) {
            return ret;
        }
        // Array args carry one extra trailing element, so it is not counted
        int realArgSize = 0;
        if (args != null) {
            if (args instanceof JSONArray) {
                realArgSize = ((JSONArray) args).size();
            } else {
                realArgSize = ((Object[]) args).length - 1;
            }
        }

        // The Integer from methodCodes is unboxed here. The earlier containsKey check guarantees
        // that it exists.
        switch (methodCodes.get(command)) {
            case 0: {
                Object[] params = parseArgs(args, "name", "value");
                applyProperty((String) params[0], params[1]);
            }
            break;
            case 1: {
                // The four rectangle commands convert their coordinates with toInteger, so
                // fractional values reach the context as ints. Path and transform commands keep
                // floats.
                Object[] params = parseArgs(args, "x", "y", "width", "height");
                int x = CanvasUtil.toInteger(params[0]);
                int y = CanvasUtil.toInteger(params[1]);
                int width = CanvasUtil.toInteger(params[2]);
                int height = CanvasUtil.toInteger(params[3]);
                context2D.fillRect(x, y, width, height);
            }
            break;
            case 2: {
                Object[] params = parseArgs(args, "x", "y", "width", "height");
                int x = CanvasUtil.toInteger(params[0]);
                int y = CanvasUtil.toInteger(params[1]);
                int width = CanvasUtil.toInteger(params[2]);
                int height = CanvasUtil.toInteger(params[3]);
                context2D.clearRect(x, y, width, height);
            }
            break;
            case 3: {
                Object[] params = parseArgs(args, "x", "y", "width", "height");
                context2D.rect(CanvasUtil.toInteger(params[0]), CanvasUtil.toInteger(params[1]), CanvasUtil.toInteger(params[2]), CanvasUtil.toInteger(params[3]));
                break;
            }
            case 4: {
                Object[] params = parseArgs(args, "x", "y", "width", "height");
                context2D.strokeRect(CanvasUtil.toInteger(params[0]), CanvasUtil.toInteger(params[1]), CanvasUtil.toInteger(params[2]), CanvasUtil.toInteger(params[3]));
            }
            break;
            case 5: {
                context2D.fill();
            }
            break;
            case 6: {
                context2D.stroke();
            }
            break;
            case 7: {
                context2D.beginPath();
            }
            break;
            case 8: {
                Object[] params = parseArgs(args, "x", "y");
                context2D.moveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 9: {
                context2D.closePath();
            }
            break;
            case 10: {
                Object[] params = parseArgs(args, "x", "y");
                context2D.lineTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 11: {
                context2D.clip();
            }
            break;
            case 12: {
                Object[] params = parseArgs(args, "cpx", "cpy", "x", "y");
                context2D.quadraticCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]));
            }
            break;
            case 13: {
                Object[] params = parseArgs(args, "cp1x", "cp1y", "cp2x", "cp2y", "x", "y");
                context2D.bezierCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 14: {
                // antiClockwise is true only when its string form equals "true" in any letter
                // case, as Boolean.valueOf(String) decides. Any other value, including a missing
                // one, draws clockwise.
                Object[] params = parseArgs(args, "x", "y", "r", "sAngle", "eAngle", "antiClockwise");
                context2D.arc(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), Boolean.valueOf(toStr(params[5])));
            }
            break;
            case 15: {
                Object[] params = parseArgs(args, "x1", "y1", "x2", "y2", "r");
                context2D.arcTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
            }
            break;
            case 16: {
                Object[] params = parseArgs(args, "scaleWidth", "scaleHeight");
                context2D.scale(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 17: {
                Object[] params = parseArgs(args, "rotate");
                context2D.rotate(CanvasUtil.toFloat(params[0]));
            }
            break;
            case 18: {
                Object[] params = parseArgs(args, "x", "y");
                context2D.translate(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 19: {
                Object[] params = parseArgs(args, "a", "b", "c", "d", "e", "f");
                context2D.transform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 20: {
                Object[] params = parseArgs(args, "a", "b", "c", "d", "e", "f");
                context2D.setTransform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 21: {
                // A maxWidth of zero or less picks the three-argument fillText, so the text is
                // drawn without a width limit. A positive maxWidth is passed through.
                Object[] params = parseArgs(args, "text", "x", "y", "maxWidth");
                float maxWidth = CanvasUtil.toFloat(params[3]);
                if (maxWidth > 0) {
                    context2D.fillText(CanvasUtil.toStr(params[0]), CanvasUtil.toFloat(params[1]),
                            CanvasUtil.toFloat(params[2]), maxWidth);
                } else {
                    context2D.fillText(CanvasUtil.toStr(params[0]), CanvasUtil.toFloat(params[1]),
                            CanvasUtil.toFloat(params[2]));
                }
            }
            break;
            case 22: {
                Object[] params = parseArgs(args, "text", "x", "y", "maxWidth");
                // strokeText follows the same maxWidth rule as fillText: a positive value limits
                // the width, anything else uses the three-argument call.
                float maxWidth = CanvasUtil.toFloat(params[3]);
                if (maxWidth > 0) {
                    maxWidth = CanvasUtil.toFloat(params[3]);
                    context2D.strokeText(CanvasUtil.toStr(params[0]), CanvasUtil.toFloat(params[1]),
                            CanvasUtil.toFloat(params[2]), maxWidth);
                } else {
                    context2D.strokeText(CanvasUtil.toStr(params[0]), CanvasUtil.toFloat(params[1]),
                            CanvasUtil.toFloat(params[2]));
                }
            }
            break;
            case 23: {
                Object[] params = parseArgs(args, "text", "font");
                // The font is set inside save and restore, so measuring with a given font does not
                // change the font used by later drawing commands.
                context2D.save();
                context2D.setFont(CanvasUtil.toStr(params[1]));
                String strText = CanvasUtil.toStr(params[0]);
                float width = 0.0F;
                // Empty text skips measuring and returns a width of 0. A measured width of zero or
                // less is only logged, and is still returned.
                if (!TextUtils.isEmpty(strText)) {
                    width = context2D.measureText(strText);
                    if (width <= 0) {
                        CLog.i("GCanvas", "measureText return 0:" + width + "," + strText);
                    }
                }
                ret = width;
                context2D.restore();
                // Pending commands are flushed after the restore, so the save, setFont and restore
                // are sent even though this command draws nothing.
                canvasObject.flushCommands();
            }
            break;
            case 24: {
                Object[] params = parseArgs(args, "x", "y", "width", "height");
                int x = CanvasUtil.toInteger(params[0]);
                int y = CanvasUtil.toInteger(params[1]);

                int width = CanvasUtil.toInteger(params[2]);
                int height = CanvasUtil.toInteger(params[3]);

                Map<String, Object> ret1 = new HashMap<String, Object>();
                int start_x=x;
                int start_y=y;

                // A negative size grows the region from the other side. For example, x 10 with
                // width -4 gives start_x 6 and width 4.
                if(width < 0){
                    start_x = x + width;
                    width = Math.abs(width);
                }

                if(height < 0){
                    start_y = y + height;
                    height = Math.abs(height);
                }

                // Regions larger than MAX_CANVAS_SIZE on either side are refused without reading
                // from the context.
                if( width <= MAX_CANVAS_SIZE &&  height <= MAX_CANVAS_SIZE ){
                    GImageData imageData = context2D.getImageData(start_x, start_y, width, height);
                    if (imageData!=null && imageData.pixels != null) {
                        ret1.put("width", imageData.width);
                        ret1.put("height", imageData.height);
                        int[] pixels = new int[imageData.pixels.length];
                        // Each pixel byte is masked with 0xff, so a stored byte of -1 is returned
                        // as 255 and every value lies between 0 and 255.
                        for(int i=0; i < imageData.pixels.length; i++){
                            pixels[i] = imageData.pixels[i] & 0xff;
                        }
                        ret1.put("data", pixels);

                        ret = ret1;
                    } else {
                        ret1.put("error","get fail: pixels is empty");
                        CLog.i("GCanvas", "getImageData fail: pixels is empty");
                    }

                }else{
                    ret1.put("error","size exceed 8192");
                }
                // The result is always this map. It holds width, height and data on success, or an
                // "error" string on failure.
                ret = ret1;
            }
            break;
            case 25: {
                // The geometry comes through parseArgs, but the pixel array is read straight from
                // the "data" entry of args when args is a JSONObject or a Map.
                Object[] params = parseArgs(args, "x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                List<Object> dataObject = null;
                if (args instanceof JSONObject) {
                    dataObject = ((JSONObject) args).getJSONArray("data");
                } else if (args instanceof  Map) {
                    Map<String, Object> tmp = (Map<String, Object> ) args;
                    if (tmp.get("data") instanceof List) {
                        dataObject = (List<Object> ) tmp.get("data");
                    }
                }

                byte[] pixels = null;
                if (dataObject != null) {
                    pixels = new byte[dataObject.size()];
                    for (int i=0;i<dataObject.size();i++) {
                        byte item = 0;
                        Object temp = dataObject.get(i);
                        // Each entry becomes the low byte of its value. A Character or the first
                        // char of a String is narrowed, and an Integer such as 255 becomes byte
                        // -1. Entries of any other type become 0.
                        if (temp instanceof Character) {
                            char numC = (char)temp;
                            item = (byte)numC;
                        } else if (temp instanceof String) {
                            char numC = ((String)temp).charAt(0);
                            item = (byte)numC;
                        } else if (temp instanceof Integer) {
                            int num = (int) temp;
                            item = (byte)num;
                        }
                        pixels[i] = item;
                    }
                }
                if (pixels != null) {
                    int x = CanvasUtil.toInteger(params[0]);
                    int y = CanvasUtil.toInteger(params[1]);
                    int width = CanvasUtil.toInteger(params[2]);
                    int height = CanvasUtil.toInteger(params[3]);
                    int dirtyX = CanvasUtil.toInteger(params[4]);
                    int dirtyY = CanvasUtil.toInteger(params[5]);
                    int dirtyWidth = CanvasUtil.toInteger(params[6]);
                    int dirtyHeight = CanvasUtil.toInteger(params[7]);
                    // A dirty width or height of zero or less means the full image size. For
                    // example, width 6 with dirtyWidth 0 gives dirtyWidth 6.
                    if (dirtyWidth <= 0) {
                        dirtyWidth = width;
                    }
                    if (dirtyHeight <= 0) {
                        dirtyHeight = height;
                    }
                    // The data must hold at least 4 bytes per pixel; a 2 by 2 image needs 16
                    // bytes. The product is taken as a long so that large sizes cannot wrap to a
                    // small int and pass.
                    if (width > 0 && height > 0 && (long) width * height * 4 <= pixels.length) {
                        // The dirty rectangle is clipped to the image. For example, dirtyX -2 with
                        // dirtyWidth 10 becomes dirtyX 0 with dirtyWidth 8, and with width 6 the
                        // next check cuts it to 6.
                        if (dirtyX < 0) {
                            dirtyWidth += dirtyX;
                            dirtyX = 0;
                        }
                        if (dirtyY < 0) {
                            dirtyHeight += dirtyY;
                            dirtyY = 0;
                        }
                        if ((long) dirtyX + dirtyWidth > width) {
                            dirtyWidth = width - dirtyX;
                        }
                        if ((long) dirtyY + dirtyHeight > height) {
                            dirtyHeight = height - dirtyY;
                        }
                        // If clipping leaves an empty rectangle, nothing is drawn and no swap
                        // happens.
                        if (dirtyWidth > 0 && dirtyHeight > 0) {
                            GImageData imageData = new GImageData();
                            imageData.pixels = pixels;
                            imageData.width = width;
                            imageData.height = height;
                            context2D.putImageData(imageData, x, y, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
                            // The buffer is swapped right away, so the pixels show even when
                            // putImageData is the last command and no batch flush follows.
                            flushBuffer();
                        }
                    } else {
                        CLog.i("GCanvas", "putImageData fail: size does not match data");
                    }
                }
            }
            break;
            case 27: {
                // The count of arguments picks a drawImage form: 3 means position only, 5 adds the
                // target size, and 9 adds a source rectangle. Any other count draws nothing. In
                // the shorter forms, the values not supplied are passed as 0.
                if (realArgSize == 3) {
                    Object[] params = parseArgs(args, "imageResource", "dx", "dy");
                    drawImage(CanvasUtil.toStr(params[0]), 0.0F, 0.0F, 0.0F, 0.0F,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), 0.0F, 0.0F);
                } else if (realArgSize == 5) {
                    Object[] params = parseArgs(args, "imageResource", "dx", "dy", "dWidth", "dHeight");
                    drawImage(params[0], 0.0F, 0.0F, 0.0F, 0.0F,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
                } else if (realArgSize == 9) {
                    Object[] params = parseArgs(args, "imageResource", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawImage(params[0], CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                            CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]), CanvasUtil.toFloat(params[6]), CanvasUtil.toFloat(params[7]), CanvasUtil.toFloat(params[8]));
                }
            }
            break;
            case 28: {
                context2D.save();
            }
            break;
            case 29: {
                context2D.restore();
            }
            break;
            case 30: {
                createLinearGradient(args, realAction);
            }
            break;
            case 31: {
                createRadialGradient(args, realAction);
            }
            break;
            case 32: {
                createPattern(args, realAction);
            }
            break;
            case 33: {
                // Only a non-empty JSONArray changes the dash pattern. An empty array or any other
                // value leaves the current pattern in place.
                Object[] params = parseArgs(args, "lineDashes");
                Object lineDashes = params[0];
                if (lineDashes instanceof JSONArray) {
                    JSONArray lineDashesArr = (JSONArray) lineDashes;
                    if (lineDashesArr.size() > 0) {
                        float[] lineDashesArrPrim = new float[lineDashesArr.size()];
                        for (int i = 0; i < lineDashesArr.size(); i++) {
                            lineDashesArrPrim[i] = CanvasUtil.toFloat(lineDashesArr.get(i));
                        }
                        context2D.setLineDash(lineDashesArrPrim);
                    }
                }
            }
            break;
            case 35: {
                // Uses the same 3, 5 or 9 argument forms as drawImage, with a canvas id in place
                // of the image resource.
                if (realArgSize == 3) {
                    Object[] params = parseArgs(args, "id","dx", "dy");
                    drawCanvas(this.context2D, CanvasUtil.toStr(params[0]), 0.0F, 0.0F, 0.0F, 0.0F,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), 0.0F, 0.0F);
                } else if (realArgSize == 5) {
                    Object[] params = parseArgs(args, "id","dx", "dy", "dWidth", "dHeight");
                    drawCanvas(this.context2D, CanvasUtil.toStr(params[0]), 0.0F, 0.0F, 0.0F, 0.0F,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
                } else if (realArgSize == 9) {
                    Object[] params = parseArgs(args, "id",  "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawCanvas(this.context2D, CanvasUtil.toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                            CanvasUtil.toFloat(params[4]),  CanvasUtil.toFloat(params[5]), CanvasUtil.toFloat(params[6]), CanvasUtil.toFloat(params[7]), CanvasUtil.toFloat(params[8]));
                }
            }
            break;
            default:
        }
        return ret;
    }

    // Reuses one shared buffer, growing it when too small
    public final Object[] parseArgs(Object args, String... keys) {
        // The buffer grows to twice the number of keys, so a call with 30 keys gives 60 slots.
        // Every call passes the same array, so callers copy what they need into locals before
        // calling parseArgs again.
        if (paramBuffer.length < keys.length) {
            paramBuffer = null;
            paramBuffer = new Object[keys.length * 2];
        }
        return CanvasUtil.parseParams(paramBuffer, args, keys);
    }

    /**
     * Walks the "nested" array of the create action and applies each entry whose action is
     * addColorStop, reading its args as position and color. Other nested actions are ignored, as
     * is any object that is not a linear or radial gradient.
     */
    public final void addColorStops(Object object, JSONObject callObj) {
        JSONArray nestActions = callObj.getJSONArray(NESTED);
        for (int i=0; i<nestActions.size();i++) {
            JSONObject tinyAction = nestActions.getJSONObject(i);
            if (TextUtils.equals(ADD_COLOR_STOP, tinyAction.getString(ACTION_KEY))){
                JSONArray action = tinyAction.getJSONArray(ARGS_KEY);
                Object[] params = parseArgs(action, "pos", "color");
                if (object instanceof GLinearGradient) {
                    ((GLinearGradient) object).addColorStop(toFloat(params[0]), toStr(params[1]));
                } else if (object instanceof GRadialGradient) {
                    ((GRadialGradient) object).addColorStop(toFloat(params[0]), toStr(params[1]));
                }
            }
        }
    }

    public final void createPattern(Object args, JSONObject realAction) {
        // Without a callId, the pattern could never be referenced by a fill or stroke style, so
        // nothing is created.
        String callId = realAction.getString(CALL_ID_KEY);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] params = parseArgs(args, "tempPath", "mode");
        Object tmpPath = params[0];
        String mode = toStr(params[1]);
        // tempPath arrives as a decimal string and is parsed into the integer handle the pattern
        // is built from.
        int handleId = Integer.valueOf((String)tmpPath);
        GPattern pattern = new GPattern(handleId, mode);

        callObjects.put(callId, pattern);
    }

    public final void createRadialGradient(Object params, JSONObject action) {
        String callId = action.getString(CALL_ID_KEY);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        // The six values are copied into locals before addColorStops runs, because addColorStops
        // calls parseArgs again with the same shared buffer.
        Object[] args = parseArgs(params, "x0", "y0", "r0", "x1", "y1", "r1");
        float x0 = CanvasUtil.toFloat(args[0]);
        float y0 = CanvasUtil.toFloat(args[1]);
        float r0 = CanvasUtil.toFloat(args[2]);
        float x1 = CanvasUtil.toFloat(args[3]);
        float y1 = CanvasUtil.toFloat(args[4]);
        float r1 = CanvasUtil.toFloat(args[5]);
        GRadialGradient gradient = new GRadialGradient(x0, y0, r0, x1, y1, r1);
        // Color stops are added before the gradient is stored, so any style that later looks up
        // this callId gets the finished gradient.
        addColorStops(gradient, action);
        callObjects.put(callId, gradient);
    }

    public final void createLinearGradient(Object params, JSONObject action) {
        String callId = action.getString(CALL_ID_KEY);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] args = parseArgs(params, "x0", "y0", "x1", "y1");
        float x0 = CanvasUtil.toFloat(args[0]);
        float y0 = CanvasUtil.toFloat(args[1]);
        float x1 = CanvasUtil.toFloat(args[2]);
        float y1 = CanvasUtil.toFloat(args[3]);
        // Built the same way as the radial gradient: coordinates first, then nested color stops,
        // then stored under the action's callId.
        GLinearGradient gradient = new GLinearGradient(x0, y0, x1, y1);
        addColorStops(gradient, action);
        callObjects.put(callId, gradient);
    }

    /**
     * Accepts either a color string or a JSON object whose "$callId" names a gradient or pattern
     * made earlier in callObjects. Any other value type is ignored.
     */
    public final void setFillStyle(Object value) {
        if (value instanceof JSONObject) {
            // An empty or unknown callId is logged and the current fill style is kept.
            String callId = ((JSONObject) value).getString("$callId");
            if(TextUtils.isEmpty(callId)) {
                CLog.i("GCanvas", "invalid setFillStyle: nest callId isEmpty");
            } else {
                Object callObj = callObjects.get(callId);
                if(callObj != null) {
                    if (callObj instanceof GLinearGradient) {
                        context2D.setFillStyle((GLinearGradient) callObj);
                    } else if (callObj instanceof GRadialGradient) {
                        context2D.setFillStyle((GRadialGradient) callObj);
                    } else if (callObj instanceof GPattern) {
                        context2D.setFillStyle((GPattern) callObj);
                    }
                } else {
                    CLog.i("GCanvas", "invalid setFillStyle: callId=" + callId + " not found");
                }
            }
        } else if (value instanceof String) {
            //#fff\rgba(255,255,255,1.0)
            String fillValue = (String) value;
            if (!TextUtils.isEmpty(fillValue)) {
                // Color strings longer than 64 characters are logged and rejected, so the current
                // fill style stays.
                if (fillValue.length() <= 64) {
                    context2D.setFillStyle(fillValue);
                } else {
                    CLog.i("GCanvas", "invalid setFillStyle:" + fillValue);
                }
            }
        }
    }

    /**
     * Follows the same lookup as setFillStyle, but a missing callId, an unknown object or an
     * over-long string is ignored without any log.
     */
    public final void setStrokeStyle(Object value) {
        if (value instanceof JSONObject) {
            String callId = ((JSONObject) value).getString("$callId");
            Object callObj = callObjects.get(callId);
            if(callObj != null) {
                if (callObj instanceof GLinearGradient) {
                    context2D.setStrokeStyle((GLinearGradient) callObj);
                } else if (callObj instanceof GRadialGradient) {
                    context2D.setStrokeStyle((GRadialGradient) callObj);
                } else if (callObj instanceof GPattern) {
                    context2D.setStrokeStyle((GPattern) callObj);
                }
            }

        } else if (value instanceof String) {
            //rgba color
            String strokeValue = (String) value;
            if (!TextUtils.isEmpty(strokeValue) && strokeValue.length() <= 64) {
                context2D.setStrokeStyle(strokeValue);
            }
        }
    }

    /**
     * Called once at the end of each batch and right after each drawn putImageData.
     */
    public final void flushBuffer() {
        canvasObject.swapBuffer();
    }

    public final void drawImage(Object image, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {

        try {
            // Every form reaches the same context call. The two zero values after the image are
            // fixed by this method, and any exception from the cast or the drawing is logged as a
            // warning instead of being thrown.
            context2D.drawImage((String) image, 0,0, sx, sy, sw,
                    sh, dx, dy, dw, dh);
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    /**
     * The rectangle values are passed in the order sx, sy, sWidth, sHeight, dx, dy, dWidth,
     * dHeight, with zeros where the caller's form did not supply them.
     */
    public final void drawCanvas(GCanvas2DContext canvasContext, String canvasID, float... rects) {
        canvasContext.drawCanvas(canvasID, rects);
    }
}
