/*
 * Turns three kinds of source data into a DefinitionInfo. parseUserInfo reads a JSON object of
 * URLs keyed by definition keys. parseUpsInfo reads a JSON array of stream entries described by
 * width and height. fromSdkVideoInfo reads the BitStreams of an SdkVideoInfo. Static tables map
 * between string keys (FD, LD, SD, HD, 2K, 4K), int codes and display labels. parseUserInfo and
 * fromSdkVideoInfo reorder their results by the fixed code sequence 4, 0, 1, 2, 5, while
 * parseUpsInfo sorts by descending height. Each path then picks the showing and default entries
 * from the level the caller passes in.
 */
package com.alipay.mobile.beehive.video.base.definition;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.playerservice.data.BitStream;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.util.MappingTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefinitionUtils {

    /**
     * Maps int quality codes to resolution labels and is read only by fromSdkVideoInfo. Any stream
     * whose code is missing here, such as 99, is dropped there.
     */
    private static Map<Integer, String> codeLabels = new HashMap<Integer, String>() {{
        put(4, "蓝光 1080P");
        put(0, "超清 720P");
        put(1, "高清 540P");
        put(2, "标清 360P");
        put(5, "省流 270P");
    }};

    /**
     * Maps definition keys to display labels for parseUserInfo; the label is used both as label
     * and as description.
     */
    private static Map<String, String> keyLabels = new HashMap<String, String>() {{
        put("FD", "流畅");
        put("LD", "标清");
        put("SD", "高清");
        put("HD", "超清");
        put("2K", "蓝光");
        put("4K", "4K");
    }};

    /**
     * Maps keys to int codes. Only keys present here pass parseUserInfo and getDefinitionCode. 4K
     * maps to 99, which is not in the 4, 0, 1, 2, 5 ordering used by parseUserInfo.
     */
    private static Map<String, Integer> keyCodes = new HashMap<String, Integer>() {{
        put("FD", 5);
        put("LD", 2);
        put("SD", 1);
        put("HD", 0);
        put("2K", 4);
        put("4K", 99);
    }};

    /**
     * Inverse of keyCodes; the two maps must be kept in step when a key is added.
     */
    private static Map<Integer, String> codeKeys = new HashMap<Integer, String>() {{
        put(5, "FD");
        put(2, "LD");
        put(1, "SD");
        put(0, "HD");
        put(4, "2K");
        put(99, "4K");
    }};

    /**
     * 根据清晰度级别取清晰度标识
     */
    public static String getDefinitionKey(final int definitionCode) {
        // Unknown codes return an empty string rather than null. For example, 3 (the auto entry
        // built in parseUpsInfo) gives "".
        if (codeKeys.containsKey(definitionCode)) {
            return codeKeys.get(definitionCode);
        }

        return "";
    }

    public static int getDefinitionCode(final String keyOrCode) {
        // Only non-numeric keys are looked up: "HD" gives 0, but "0" gives -1 even though 0 is a
        // valid code.
        if (!TextUtils.isDigitsOnly(keyOrCode) && keyCodes.containsKey(keyOrCode)) {
            return keyCodes.get(keyOrCode);
        }

        return -1;
    }


    /**
     * 从 JSON 字符串解析清晰度列表
     */
    public static DefinitionInfo parseUserInfo(String srcDefinitionList, int currentDefinition) {

        // Expects input shaped like {"urls":[{"definition":"HD","url":...,"size":...}]}. The
        // result is null for empty input, for any exception while parsing (including a root that
        // is not a JSON object, which fails the cast), and when no entry survives.
        Definition lastParsedDefinition = null;
        if (TextUtils.isEmpty(srcDefinitionList)) {
            return null;
        }
        LogUtils.debug("DefinitionUtils", "parseUserInfo, srcList=" + srcDefinitionList + ", currentDefinition=" + currentDefinition);

        DefinitionInfo definitionInfo = new DefinitionInfo();
        Definition currentDefi = null;
        try {
            JSONObject jsonObject = (JSONObject) JSON.parse(srcDefinitionList);
            if (jsonObject != null && jsonObject.containsKey("urls")) {
                JSONArray jsonArray = jsonObject.getJSONArray("urls");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // The cast throws if an element of "urls" is not an object, and the outer
                        // catch then turns the whole call into a null result.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        if (jsonObject1 != null && jsonObject1.containsKey("url") && jsonObject1.containsKey("definition")) {
                            String definition = jsonObject1.getString("definition");
                            String url = jsonObject1.getString("url");
                            // An entry is skipped when its key is absent from keyCodes, or when
                            // its URL or key is empty.
                            if (!TextUtils.isEmpty(definition) && !TextUtils.isEmpty(url) && keyCodes.containsKey(definition)) {
                                Definition tmpDef = new Definition();
                                String defLabel = keyLabels.get(definition);
                                tmpDef.label = defLabel;  // 标签
                                tmpDef.description = defLabel;  // 文字描述
                                tmpDef.code = keyCodes.get(definition); // int型清晰度

                                tmpDef.url = url;
                                if (jsonObject1.containsKey("size")) {
                                    try {
                                        // getLongValue can throw on a value that cannot be
                                        // converted. The failure is logged and only the size is
                                        // lost; the entry is still added.
                                        tmpDef.size = jsonObject1.getLongValue("size");
                                    } catch (Exception e) {
                                        LogUtils.error("DefinitionUtils", e);
                                    }
                                }
                                
                                definitionInfo.addDefinition(tmpDef);
                                // This is set even when addDefinition has just dropped tmpDef as a
                                // duplicate code, so the fallback below can be an object that is
                                // not in the list.
                                lastParsedDefinition = tmpDef;

                                // currentDefinition is compared with the int code, not the key.
                                // For example, passing 0 selects the "HD" entry.
                                if (currentDefinition == tmpDef.code) {
                                    currentDefi = tmpDef;
                                    definitionInfo.setDefaultDefinition(currentDefi);
                                    definitionInfo.setShowingDefinition(currentDefi);
                                }
                            } else {
                                LogUtils.warn("DefinitionUtils", "parseUserInfo, definition or url is invalid, continue!");
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return null;
        }

        LogUtils.debug("DefinitionUtils", "parseUserInfo, definitionInfo=" + definitionInfo);

        List<Definition> definitionList = definitionInfo.getDefinitionList();
        // This check runs on the list before reordering. If the input holds only a 4K entry, the
        // list has one item, the reordered list is empty, and a non-null DefinitionInfo is still
        // returned.
        if (definitionList != null && definitionList.size() >= 1) {

            // 调整清晰度顺序
            int[] numbers = {4, 0, 1, 2, 5};

            // Rebuilds the list in the fixed order 4, 0, 1, 2, 5, which codeLabels gives as 1080P
            // down to 270P. Code 99 is not in that order, so a 4K entry is dropped here. Worked
            // example: input HD then 4K gives the list [HD], yet the showing and default entries
            // fall back to the 4K object, which is the last one parsed.
            List<Definition> orderedDefList = new ArrayList<Definition>();
            for (int code : numbers) {
                for (Definition tmpDefinition : definitionList) {
                    if (code == tmpDefinition.code) {

                        orderedDefList.add(tmpDefinition);
                    }
                }
            }

            definitionInfo.setDefinitionList(orderedDefList);

            // 如果没有匹配到默认清晰度，则设置为最后解析出的清晰度
            if (definitionInfo.getDefaultDefinition() == null) {
                definitionInfo.setDefaultDefinition(lastParsedDefinition);
            }

            // 如果没有匹配到当前播放的清晰度，则设置为最后解析出的清晰度
            if (definitionInfo.getShowingDefinition() == null) {
                definitionInfo.setShowingDefinition(lastParsedDefinition);
            }
            return definitionInfo;
        }

        return null;
    }



    /**
     * 从 UPS 信息转化为清晰度列表
     */
    public static DefinitionInfo parseUpsInfo(String videoId, String upsInfo, int lastLevel, int currentLevel) {

        // upsInfo must be a JSON array of objects with program, width, height and bps. Each entry
        // gets code = height, url = videoId and programId = program. The result is null for empty
        // input or when fewer than two entries survive. If parsing throws, the Throwable is caught
        // and an empty, non-null DefinitionInfo is returned; an empty array also yields that empty
        // object.
        if (TextUtils.isEmpty(upsInfo)) {
            return null;
        }

        DefinitionInfo definitionInfo = new DefinitionInfo();

        try {
            // A root that is a JSON object fails this cast, and the outer catch then returns the
            // empty DefinitionInfo.
            JSONArray jsonObject = (JSONArray) JSONArray.parse(upsInfo);
            LogUtils.warn("DefinitionUtils", "parseUpsInfo, jsonObject=" + jsonObject);
            if (jsonObject != null && jsonObject.size() > 0) {
                for(Object object : jsonObject) {
                    LogUtils.warn("DefinitionUtils", "parseUpsInfo, object=" + object);

                    if(object != null && object instanceof JSONObject) {

                        JSONObject dataObject = (JSONObject)object;

                        int program = dataObject.getIntValue("program"); // program
                        int width   = dataObject.getIntValue("width");   // width
                        int height  = dataObject.getIntValue("height");   // height
                        int bps     = dataObject.getIntValue("bps");   // bps
                        LogUtils.warn("DefinitionUtils", "parseUpsInfo, width=" + width + ", height=" + height + ", program=" + program);

                        // Entries without a positive size are skipped; getIntValue yields 0 for a
                        // missing field, so such entries fall here too.
                        if(width <= 0 || height <= 0) {
                            continue;
                        }

                        // 分辨率
                        String definition = (width > height ? height : width) + " P";

                        // The label uses the shorter side, but the code is the height. So
                        // 1920x1080 and 1080x1920 both read "1080 P" yet get codes 1080 and 1920.
                        // Two streams of equal height share a code, and addDefinition keeps only
                        // the first.
                        Definition definiObj = new Definition();
                        definiObj.label = definition;
                        definiObj.description = definition;
                        definiObj.code = height;
                        definiObj.url = videoId;
                        definiObj.programId = String.valueOf(program);
                        definiObj.width = width;
                        definiObj.height = height;
                        definiObj.bitrate = bps;
                        definitionInfo.addDefinition(definiObj);
                    }
                }

                // 清晰度个数小于2也属于异常
                List<Definition> definitionList = definitionInfo.getDefinitionList();
                // Fewer than two streams is treated as an error, so a single stream returns null
                // rather than a one-item list.
                if (definitionList == null || definitionList.size() < 2) {
                    return null;
                }


                if (definitionList != null && definitionList.size() > 0) {
                    // Sorts in place by descending code (height): heights 720, 1080, 480 become
                    // 1080, 720, 480. Subtraction cannot overflow here because every code is a
                    // positive height.
                    Collections.sort(definitionList, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            Definition tmp1 = (Definition) obj1;
                            Definition tmp2 = (Definition) obj2;

                            return compareDefinitions(tmp1, tmp2);
                        }

                        public int compareDefinitions(Definition def1, Definition def2) {
                            return def2.code - def1.code;
                        }
                    });

                    // 按高度匹配当前播放的清晰度
                    for (Definition definition : definitionList) {
                        // Because codes are unique and code equals height, at most one entry
                        // matches. If none matches currentLevel, showing and default stay null
                        // unless the auto entry below sets showing.
                        if (definition.height == currentLevel) {
                            definitionInfo.setDefaultDefinition(definition);
                            definitionInfo.setShowingDefinition(definition);
                        }
                    }
                }


                //判断自适应清晰度开关
                String autoAdjustDefinitionSwitch = ConfigUtils.getConfig("playerAutoAdjustDefinition");
                LogUtils.info("DefinitionUtils", "parseUpsInfo, playerAutoAdjustDefinition=" + autoAdjustDefinitionSwitch);
                // Any non-empty config value that parses as a JSON object adds the "自动" entry with
                // code 3. It is appended after the sort, so it always comes last, and it becomes
                // the showing entry while the default keeps the height match. A value that fails
                // to parse is logged and leaves the list unchanged.
                if (!TextUtils.isEmpty(autoAdjustDefinitionSwitch)) {
                    try {
                        //开关为合法的json串时添加自适应清晰度
                        JSONObject json_obj = JSON.parseObject(autoAdjustDefinitionSwitch);
                        if (json_obj != null) {
                            Definition autoAdjustDefinition = new Definition();
                            autoAdjustDefinition.label = "自动"; //标签
                            autoAdjustDefinition.description = "自动";  // 文字描述
                            autoAdjustDefinition.code = 3; // int型清晰度
                            autoAdjustDefinition.url = ""; // url为空
                            definitionInfo.addDefinition(autoAdjustDefinition);
                            definitionInfo.setShowingDefinition(autoAdjustDefinition);
                        }
                    }catch (Exception e){
                        LogUtils.error("DefinitionUtils", e);
                    }

                }
                
            }
            LogUtils.warn("DefinitionUtils", "parseUpsInfo, definitionInfo=" + definitionInfo);
        }catch (Throwable e) {
            LogUtils.error("DefinitionUtils", e);
        }

        return definitionInfo;
    }
    
    
    /**
     * Builds the list from the current BitStream and every other stream that has a label in
     * codeLabels. The result is null for a null argument or when fewer than two entries are
     * collected. The entry matching the current quality becomes both showing and default.
     */
    public static DefinitionInfo fromSdkVideoInfo(SdkVideoInfo currentUpsInfo) {

        if(currentUpsInfo == null) {
            return null;
        }

        int currentDefinition = -1;
        List<Definition> definitions = new ArrayList<Definition>();

        BitStream current = currentUpsInfo.getCurrentBitStream();
        if(current != null) {
            // The current stream is not checked against codeLabels, so its label can be null. If
            // its quality is outside 4, 0, 1, 2, 5, it is dropped during the reordering below and
            // no showing entry is set.
            currentDefinition = current.getQuality();
            String label = codeLabels.get(currentDefinition);

            Definition currentDefi = new Definition();
            currentDefi.label = label;
            currentDefi.description = MappingTable.getQualityName(currentDefinition);
            currentDefi.code = currentDefinition;
            currentDefi.size = current.getSize();
            currentDefi.bitStream = current;
            definitions.add(currentDefi);

            LogUtils.debug("DefinitionUtils", "parseUpsInfo, current=" + currentDefi);
        }

        List<BitStream> streamList = currentUpsInfo.getBitStreams();
        if(streamList != null && streamList.size() > 0) {
            for(BitStream stream : streamList) {
                if(stream == null) {
                    continue;
                } else if(stream.getQuality() == currentDefinition) {
                    continue;
                }

                int definition = stream.getQuality();
                String label = codeLabels.get(definition);
                // Unknown qualities are dropped here, such as 99, which has no entry in
                // codeLabels.
                if(TextUtils.isEmpty(label)) {
                    continue;
                }

                Definition definiObj = new Definition();
                definiObj.label = label;
                definiObj.description = MappingTable.getQualityName(definition);
                definiObj.code = definition;
                definiObj.size = stream.getSize();
                definiObj.bitStream = stream;

                definitions.add(definiObj);
            }
        }
        LogUtils.debug("DefinitionUtils", "parseUpsInfo, definitions=" + definitions);

        // Counts entries before the reordering. For example, a current stream of quality 0 plus
        // one other of quality 4 gives two entries and passes.
        if(definitions.size() < 2) {
            // 清晰度个数小于2也属于异常
            return null;
        }

        // 调整清晰度顺序
        int[] numbers = {4, 0, 1, 2, 5};

        // addDefinition drops repeated codes, keeping the earliest entry in definitions. The
        // current stream was added first, so it wins over any later stream of the same quality.
        DefinitionInfo definitionInfo = new DefinitionInfo();
        for(int code : numbers) {
            for(Definition tmpDefinition : definitions) {
                if(code == tmpDefinition.code) {
                    definitionInfo.addDefinition(tmpDefinition);
                }
            }
        }

        List<Definition> definitionList = definitionInfo.getDefinitionList();
        LogUtils.debug("DefinitionUtils", "parseUpsInfo, definitionList=" + definitionList);

        if(definitionList != null && definitionList.size() > 0) {
            for (Definition definition : definitionList) {
                // break stops at the first match, and codes are unique after addDefinition anyway.
                if (definition != null && definition.code == currentDefinition) {

                    definitionInfo.setShowingDefinition(definition);
                    definitionInfo.setDefaultDefinition(definition);
                    break;
                }
            }
        }

        LogUtils.debug("DefinitionUtils", "parseUpsInfo, currentDefinition=" + definitionInfo.getShowingDefinition());

        return definitionInfo;
    }
}
