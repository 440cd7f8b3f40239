/*
 * Loads skin style data from JSON (asset files, external files or already parsed objects) into
 * lookup tables keyed by bundle tag, and passes rendering calls on to RenderManager. An empty
 * bundle tag falls back to RenderManager's defaultDetailGroup in nearly every method. Style JSON
 * flows through convertJson2StyleMap into mergeStyleGroup and buildGroupStyles, then into
 * buildStyleAttributes, which layers each style over the same-named style of the parent group and
 * renames attributes through the alias map. Alias maps must therefore be loaded before styles for
 * the renaming to apply. Key maps, alias maps, colours and the group list are each filled by their
 * own parser, and the single instance shares static and instance tables alike.
 */
package com.tmall.stylekit.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoadImageListener;
import com.tmall.stylekit.listener.ILogAdapter;
import com.tmall.stylekit.listener.IParseStyleListener;
import com.tmall.stylekit.render.ObjectRender;
import com.tmall.stylekit.util.FileUtils;
import com.tmall.stylekit.util.LogUtils;
import com.tmall.stylekit.util.StyleKitDimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理换肤解析，渲染控制
 */
public class StyleManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static StyleManager instance;

    /**
     * Holds the application context rather than the context given to init, and is used to read
     * asset files; destroy sets it to null, after which asset reads receive a null context.
     */
    public static Context appContext;

    //主题样式资源
    public static HashMap<String, HashMap<String, HashMap<String, HashMap<String, Object>>>> resourceMaps = new HashMap<>();
    //存储不同版本的key-value
    public static HashMap<String, HashMap<String, String>> keyMaps = new HashMap<>();
    //存储不同版本的key-alias
    public static HashMap<String, HashMap<String, String>> aliasMaps = new HashMap<>();
    //存储不同版本的colors
    public HashMap<String, HashMap<String, Integer>> colorsMaps = new HashMap<>();
    //存储不同版本的虚拟分组列表
    public HashMap<String, List<Object>> groupLists = new HashMap<>();
    /**
     * Per bundle tag, set to true once a style JSON carries a non-empty groups array. While it is
     * true, buildGroupStyles treats each top-level entry of a group as a container of styles
     * rather than as one style.
     */
    public HashMap<String, Boolean> virtualGroupFlags = new HashMap<>();
    /**
     * Per current render group, an LruCache of up to 1024 colour entries, created on demand by
     * getColorCaches; no code here writes to it.
     */
    public HashMap<String, LruCache<String, Integer>> colorCaches = new HashMap<>();

    //图片转换控制
    public static ILoadImageListener loadImageListener = null;
    public static ILogAdapter logAdapter = null;


    /**
     * Group that every other group inherits from. mergeStyleGroup copies its styles into each
     * group, and buildStyleAttributes copies its attributes into each same-named style.
     * registerParentGroup changes it, but getGroupResourceMap still falls back to the literal
     * common.
     */
    public String parentGroup = "common";

    /**
     * Last parse tag seen per bundle tag; the parse methods use it to skip reparsing when the same
     * tag arrives again and styles are already loaded.
     */
    public static HashMap<String, String> parsedTags = new HashMap<>();
    /**
     * Taken once at class load; every delegating method below still checks it for null before use.
     */
    public static RenderManager renderManager = RenderManager.getInstance();


    /**
     * Drops the static references to the context and callbacks; the singleton and all parsed
     * tables are kept.
     */
    public static void destroy(){
        appContext = null;
        loadImageListener = null;
        logAdapter = null;
    }

    /**
     * The class-level lock ensures the instance is created once even when threads race.
     */
    public static StyleManager getInstance() {
        synchronized (StyleManager.class) {
            if (instance == null) {
                instance = new StyleManager();
            }
        }
        return instance;
    }

    private StyleManager() {
    }

    /**
     * Must run before any asset-based render call, since those read files through appContext. Skin
     * resources are loaded here only when HackResourceConfig reports a non-default skin.
     */
    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
        StyleKitDimenUtils.init(appContext);
        HackResourceManager.getInstance().init(appContext);
        //非默认皮肤时加载皮肤资源
        if (!HackResourceConfig.isDefaultSkin(appContext)) {
            HackResourceManager.getInstance().load();
        }
    }

    //解析分组类型
    public final void mergeStyleGroup(String outKey, JSONObject jsonObject, String pGroup, HashMap<String, HashMap<String, HashMap<String, Object>>> map, String bundleTag) {
        // Builds one group's styles and stores them in map under outKey. A group other than the
        // parent starts from a shallow copy of the parent group's styles, then has its own styles
        // put over them whole, per style name. For example, common = {btn, title} and home =
        // {title, tag} give home = {btn, title from home, tag}. The parent must already be in map
        // for this inheritance to happen.
        if (TextUtils.isEmpty(outKey) || jsonObject == null) return;
        if (map == null) {
            map = new HashMap<>();
        }
        // An empty parent name falls back to the registered parentGroup.
        if (TextUtils.isEmpty(pGroup)) {
            pGroup = parentGroup;
        }
        // The first time the parent group itself is merged, its styles are stored as built; a
        // repeat merge of the parent falls through and overlays the new styles on a copy of the
        // existing ones.
        if (pGroup.equals(outKey) && (map.get(pGroup) == null || map.get(pGroup).size() == 0)) {
            HashMap<String, HashMap<String, Object>> styles = buildGroupStyles(pGroup, jsonObject, bundleTag);
            map.put(pGroup, styles);
            return;
        }
        // clone is shallow, so the copy shares each inherited style's attribute map with the
        // parent group; editing such a map in place shows in both groups.
        HashMap<String, HashMap<String, Object>> dataMap = map.get(pGroup) != null ? (HashMap<String, HashMap<String, Object>>) map.get(pGroup).clone() : null;
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // putAll replaces a parent style with the group's style of the same name rather than
        // merging their attributes; attribute-level inheritance comes from buildStyleAttributes
        // instead.
        dataMap.putAll((Map<? extends String, ? extends HashMap<String, Object>>) buildGroupStyles(outKey, jsonObject, bundleTag));
        map.put(outKey, dataMap);
    }

    //解析基础分组
    public final void mergeIntoParentGroup(String outKey, JSONObject jsonObject, HashMap<String, HashMap<String, HashMap<String, Object>>> map, String bundleTag) {
        // Always inherits from the current parentGroup, whatever group outKey names.
        mergeStyleGroup(outKey, jsonObject, parentGroup, map, bundleTag);
    }

    /**
     * Builds one style's attribute map. It starts from a copy of the attributes of the same-named
     * style in the parent group, taken from the table stored in resourceMaps for the bundle at
     * call time, then puts each JSON attribute over it. For example, common.btn = {textColor:
     * #000, textSize: 12} with JSON {textSize: 14} gives {textColor: #000, textSize: 14}. Returns
     * null for an empty key or null JSON.
     */
    public final HashMap<String, Object> buildStyleAttributes(String key, JSONObject jsonObject, String bundleTag) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            return null;
        }
        HashMap<String, Object> attrs = new HashMap<>();
        //将Common中的属性都放进去了
        if (!TextUtils.isEmpty(parentGroup)) {
            // getResourceMapByBundle returns null when no bundle has any styles, so each step of
            // the chain is null-checked. The parent table is seen here only if it is already
            // stored in resourceMaps.
            if (getResourceMapByBundle(bundleTag) != null
                    && getResourceMapByBundle(bundleTag).get(parentGroup) != null
                    && ((HashMap) getResourceMapByBundle(bundleTag).get(parentGroup)).get(key) != null) {
                attrs.putAll((Map<? extends String, ?>) ((HashMap) getResourceMapByBundle(bundleTag).get(parentGroup)).get(key));
            }
        }
        // JSON attributes are put after the inherited ones, so they win on equal names.
        Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (entry == null) {
                continue;
            }
            String attr = entry.getKey().toString();
            //有别名时替换为别名
            if (getAliasMap(bundleTag) != null && getAliasMap(bundleTag).containsKey(attr)) {
                attr = getAliasMap(bundleTag).get(attr);
            }
            attrs.put(attr, entry.getValue());
        }
        return attrs;
    }

    //将json转为aliasMap，用于别名替换
    public void convertJson2AliasHashMap(String jsonString, String bundleTag) {
        try {
            // The tag's existing alias map is emptied first, so the new JSON replaces it fully. If
            // parsing fails or a null value throws, the error is only logged and the map stays
            // empty or partly filled.
            if (getAliasMap(bundleTag) != null && getAliasMap(bundleTag).size() > 0) {
                getAliasMap(bundleTag).clear();
            }
            JSONObject jsonObject = JSON.parseObject(jsonString);
            Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                // Values are stored as their string form, so non-string JSON values become their
                // text.
                getAliasMap(bundleTag).put(entry.getKey().toString(), entry.getValue().toString());
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    //将json转为keyMap，用于组件key获取
    public void convertJson2KeyHashMap(String jsonString, String bundleTag) {
        try {
            // Same replace-not-merge rule as the alias map: the tag's key map is cleared first,
            // and a parse error leaves it empty or partial.
            if (getKeyMap(bundleTag) != null && getKeyMap(bundleTag).size() > 0) {
                getKeyMap(bundleTag).clear();
            }
            JSONObject jsonObject = JSON.parseObject(jsonString);
            Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                getKeyMap(bundleTag).put(entry.getKey().toString(), entry.getValue().toString());
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    //将json转为keyMap，用于组件key获取
    public void convertJson2KeyHashMapVirtualGroup(String jsonString, String bundleTag) {
        try {
            // Clears the tag's key map, then flattens one level of nesting: {g1: {a: x}, b: y}
            // becomes {a: x, b: y}. Group names are dropped, and a key found in two groups keeps
            // the value iterated last.
            if (getKeyMap(bundleTag) != null && getKeyMap(bundleTag).size() > 0) {
                getKeyMap(bundleTag).clear();
            }
            JSONObject jsonObject = JSON.parseObject(jsonString);
            Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (entry.getValue() instanceof JSONObject) {
                    // The nested object is printed and parsed again to get its entry set.
                    Iterator<Map.Entry<String, Object>> iterator2 = JSON.parseObject(entry.getValue().toString()).entrySet().iterator();
                    while (iterator2.hasNext()) {
                        Map.Entry<String, Object> tmp = iterator2.next();
                        getKeyMap(bundleTag).put(tmp.getKey().toString(), tmp.getValue().toString());
                    }
                } else {
                    getKeyMap(bundleTag).put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }


    //将json转为styleMap，用于style资源获取资源获取
    public HashMap<String, HashMap<String, HashMap<String, Object>>> convertJson2StyleMap(String jsonString, String bundleTag) {
        // An empty outKey means no group is merged ahead of the others.
        return convertJson2StyleMap(jsonString, "", bundleTag);
    }

    /**
     * Parses a JSON object of named styles into plain attribute maps. Only object-valued entries
     * are kept, and no alias renaming or parent inheritance is applied. Returns null if parsing
     * fails before the map is created, or the entries filled so far if it fails later.
     */
    public HashMap<String, HashMap<String, Object>> convertJsonString2HashMap(String jsonString) {
        HashMap<String, HashMap<String, Object>> map = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            map = new HashMap<>();
            Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (entry.getValue() instanceof JSONObject) {
                    HashMap<String, Object> tmp = this.toAttributeMap(entry.getKey().toString(), (JSONObject) entry.getValue());
                    map.put(entry.getKey().toString(), tmp);
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return map;
    }

    /**
     * Renames keys through the alias map of RenderManager.currentGroup, then has fastjson bind the
     * result to clazz. When that alias map is non-empty, a new JSON object is built with every
     * value as its string form and entries with an empty key or value dropped, leaving type
     * conversion to fastjson. Otherwise the input is bound as it is. Returns null on null input or
     * a binding failure.
     */
    public <T> T convertJsonString2Object(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null) {
            return null;
        }
        String currentVersion = RenderManager.getInstance().currentGroup;
        JSONObject newJson = new JSONObject();
        if (getAliasMap(currentVersion) != null && getAliasMap(currentVersion).size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (getAliasMap(currentVersion).containsKey(key)) {
                    key = getAliasMap(currentVersion).get(key);
                }
                newJson.put(key, value);
            }
        } else {
            newJson = jsonObject;
        }
        try {
            T object = JSON.toJavaObject(newJson, clazz);
            return object;
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return null;
    }


    /**
     * Treats each entry of a virtual group as one style and builds its attributes; pGroup is only
     * checked for emptiness, and every entry value is cast to JSONObject.
     */
    public final HashMap<String, HashMap<String, Object>> buildVirtualGroupStyles(String pGroup, JSONObject jsonObject, String bundleTag) {
        if (TextUtils.isEmpty(pGroup) || jsonObject == null) {
            return null;
        }
        HashMap<String, HashMap<String, Object>> groupNameAndAttributes = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            String styleName = entry.getKey().toString();
            groupNameAndAttributes.put(styleName, buildStyleAttributes(styleName, (JSONObject) entry.getValue(), bundleTag));
        }
        return groupNameAndAttributes;
    }

    //样式分组合并
    public final HashMap<String, HashMap<String, Object>> buildGroupStyles(String pGroup, JSONObject jsonObject, String bundleTag) {
        // When the bundle is flagged virtual, each object entry is a named group of styles, and
        // the styles are flattened into one map: {g1: {btn: {...}}, g2: {title: {...}}} yields
        // {btn, title}. Group names are dropped, and a style found in two groups keeps the one
        // iterated last. Otherwise each object entry is one style. Non-object entries and empty
        // names are skipped; jsonObject must be non-null.
        HashMap<String, HashMap<String, Object>> groupNameAndAttributes = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() instanceof JSONObject) {
                String styleName = entry.getKey().toString();
                if (TextUtils.isEmpty(styleName)) {
                    continue;
                }
                if (virtualGroupFlags.containsKey(bundleTag) && virtualGroupFlags.get(bundleTag) == true) {
                    HashMap<String, HashMap<String, Object>> datas = this.buildVirtualGroupStyles(pGroup, (JSONObject) entry.getValue(), bundleTag);
                    groupNameAndAttributes.putAll((Map<? extends String, ? extends HashMap<String, Object>>) datas);
                } else {
                    groupNameAndAttributes.put(styleName, buildStyleAttributes(styleName, (JSONObject) entry.getValue(), bundleTag));
                }
            }
        }
        return groupNameAndAttributes;
    }


    /**
     * Builds the tag's colour table from string values starting with #, parsed by
     * Color.parseColor, so #FF0000 becomes 0xFFFF0000. The old table is cleared in place first,
     * and the new one is stored only if it holds at least one colour. A JSON with no usable
     * colours, or one whose colour string throws in parseColor, leaves the tag's colours empty.
     */
    public final void parseColorsJson(String jsonString, String bundleTag) {
        try {
            if (colorsMaps != null && colorsMaps.containsKey(bundleTag)) {
                if (colorsMaps.get(bundleTag) != null && colorsMaps.get(bundleTag).size() > 0) {
                    colorsMaps.get(bundleTag).clear();
                }
            }
            JSONObject jsonObject = JSON.parseObject(jsonString);
            HashMap<String, Integer> map = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() instanceof String) {
                    String value = String.valueOf(entry.getValue());
                    if (value.startsWith("#")) {
                        map.put(String.valueOf(entry.getKey()), Color.parseColor(value));
                    }
                }
            }
            if (map.size() > 0) {
                colorsMaps.put(bundleTag, map);
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Copies the JSON attributes unchanged, with no alias renaming or parent inheritance; returns
     * null for an empty key or null JSON.
     */
    public final HashMap<String, Object> toAttributeMap(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            return null;
        }
        HashMap<String, Object> attrs = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            attrs.put(entry.getKey().toString(), entry.getValue());
        }
        return attrs;
    }

    /**
     * Never returns null: a missing alias map is created and kept, so callers may add to it
     * directly.
     */
    public HashMap<String, String> getAliasMap(String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        if (aliasMaps.get(bundleTag) == null) {
            aliasMaps.put(bundleTag, new HashMap<>());
        }
        return aliasMaps.get(bundleTag);
    }

    /**
     * Keyed by RenderManager.currentGroup rather than by a passed tag; the cache is created on
     * first use and kept.
     */
    public LruCache<String, Integer> getColorCaches() {
        String version = RenderManager.getInstance().currentGroup;
        if (colorCaches.get(version) == null) {
            colorCaches.put(version, new LruCache<>(1024));
        }
        return colorCaches.get(version);
    }

    /**
     * The empty tag resolves to the default detail group in the overload below.
     */
    public HashMap<String, Integer> getColorsMap() {
        return getColorsMap("");
    }

    /**
     * An empty group name falls back to the literal common, not to parentGroup. A missing bundle
     * or group yields a fresh empty map that is not kept, so entries put into it are lost.
     */
    public HashMap<String, HashMap<String, Object>> getGroupResourceMap(String pGroup, String bundleTag) {
        if (TextUtils.isEmpty(pGroup)) {
            pGroup = "common";
        }
        if (getResourceMapByBundle(bundleTag) != null && getResourceMapByBundle(bundleTag).containsKey(pGroup)) {
            return getResourceMapByBundle(bundleTag).get(pGroup);
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Uses RenderManager.currentGroup as the bundle tag; if that is empty, getResourceMapByBundle
     * falls back to defaultDetailGroup.
     */
    public HashMap<String, HashMap<String, Object>> getGroupResourceMap(String pGroup) {
        return getGroupResourceMap(pGroup, RenderManager.getInstance().currentGroup);
    }

    public List<Object> getGroups() {
        return getGroups("");
    }

    public HashMap<String, String> getKeyMap() {
        return getKeyMap("");
    }

    public ILoadImageListener getListener() {
        return loadImageListener;
    }

    public ILogAdapter getLogAdapter() {
        return logAdapter;
    }

    public HashMap<String, HashMap<String, HashMap<String, Object>>> getResourceMap() {
        return getResourceMapByBundle("");
    }

    /**
     * Returns null when no bundle has styles at all, and also when the resolved tag has none, so
     * callers must check the result before use.
     */
    public HashMap<String, HashMap<String, HashMap<String, Object>>> getResourceMapByBundle(String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        if (null == resourceMaps || resourceMaps.size() == 0) {
            return null;
        }
        return resourceMaps.get(bundleTag);
    }

    /**
     * This and the other delegating methods do nothing when renderManager is null.
     */
    public void notifyJsonResourceUpdate() {
        if (renderManager == null) {
            return;
        }
        renderManager.notifyJsonResourceUpdate();
    }

    public void parseKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, IParseStyleListener listener) {
        parseKeyAndStyle(jsonObject, keyMapKey, styleMapKey, "", listener);
    }

    public void parseVirtualGroupKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, IParseStyleListener listener) {
        parseVirtualGroupKeyAndStyle(jsonObject, keyMapKey, styleMapKey, "", listener);
    }

    public void registeSpecilView(View view, String prefix, boolean isSpecial) {
        if (renderManager == null) {
            return;
        }
        renderManager.registeSpecilView(view, prefix, isSpecial);
    }

    /**
     * Sets RenderManager.commonGroup; an empty name is ignored and the previous value stays.
     */
    public void registerDefaultGroup(String defaultGroup) {
        if (TextUtils.isEmpty(defaultGroup)) {
            return;
        }
        RenderManager.getInstance().commonGroup = defaultGroup;
    }

    /**
     * Changes the group that later merges inherit from; tables already parsed are not rebuilt.
     */
    public void registerParentGroup(String parentGroupKey) {
        if (TextUtils.isEmpty(parentGroupKey)) {
            return;
        }
        this.parentGroup = parentGroupKey;
    }

    public void registerRender(String key, ObjectRender render) {
        if (renderManager == null) {
            return;
        }
        renderManager.registerRender(key, render);
    }

    public void release() {
        if (renderManager == null) {
            return;
        }
        renderManager.release();
    }

    /**
     * Loads aliases for the default detail group. Aliases should be loaded before styles so that
     * buildStyleAttributes can rename attributes.
     */
    public void renderAssetsAliasStyle(String filePath) {
        renderAssetsAliasStyle(filePath, "");
    }

    /**
     * Reads the colour JSON from assets through appContext, so init must have run; the tag is
     * resolved here before parseColorsJson.
     */
    public void renderAssetsColor(String filePath, String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        String jsonString = FileUtils.readAssetsFile(appContext, filePath);
        parseColorsJson(jsonString, bundleTag);
    }

    /**
     * The tag is passed on unresolved; the key map getters map an empty tag to the default detail
     * group.
     */
    public void renderAssetsKeyStyle(String filePath, boolean isVirtualGroup, String bundleTag) {
        String jsonString = FileUtils.readAssetsFile(appContext, filePath);
        if (isVirtualGroup) {
            convertJson2KeyHashMapVirtualGroup(jsonString, bundleTag);
        } else {
            convertJson2KeyHashMap(jsonString, bundleTag);
        }
    }

    /**
     * Parses the asset and stores the result under the tag. If a table already exists,
     * convertJson2StyleMap clears and refills that same map, so readers holding it see it empty
     * while parsing runs.
     */
    public void renderAssetsStyle(String filePath, String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        String jsonString = FileUtils.readAssetsFile(appContext, filePath);
        resourceMaps.put(bundleTag, convertJson2StyleMap(jsonString, bundleTag));
        resourceMaps.size();
    }

    public void renderColor(String filePath, String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        this.renderAssetsColor(filePath, bundleTag);
    }

    /**
     * Reads colours from a file path outside assets; the clearing rule of parseColorsJson applies.
     */
    public void renderExternalColor(String filePath, String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        String jsonString = FileUtils.readExternalFile(filePath);
        parseColorsJson(jsonString, bundleTag);
    }

    /**
     * The returned table is not put into resourceMaps. It takes effect only when a table for the
     * tag already exists, since convertJson2StyleMap clears and refills that stored map in place.
     */
    public void renderExternalStyle(String path, String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        String jsonString = FileUtils.readExternalFile(path);
        convertJson2StyleMap(jsonString, bundleTag);
    }

    /**
     * resType is used as the asset file path.
     */
    public void renderStyle(String resType) {
        this.renderAssetsStyle(resType, RenderManager.getInstance().defaultDetailGroup);
    }

    public void renderView(View view, boolean recursion) {
        if (renderManager == null) {
            return;
        }
        renderManager.renderView(view, recursion);
    }

    public void setLoadImageListener(ILoadImageListener imageListener) {
        StyleManager.loadImageListener = imageListener;
    }

    public void setLogAdapter(ILogAdapter logAdapter) {
        StyleManager.logAdapter = logAdapter;
    }

    public void update(Activity activity) {
        if (renderManager == null) {
            return;
        }
        renderManager.update(activity);
    }

    /**
     * Parses a style JSON into group, then style, then attributes. A non-empty groups array marks
     * the bundle virtual and records the array as its group list. The outKey group is merged
     * first, so it exists before other groups copy it; then every object entry except groups is
     * merged over parentGroup. Iteration follows the parsed JSONObject's order, so a group met
     * before the parent group inherits no styles. On a parse error the partly filled table is
     * returned.
     */
    public HashMap<String, HashMap<String, HashMap<String, Object>>> convertJson2StyleMap(String jsonString, String outKey, String bundleTag) {
        HashMap<String, HashMap<String, HashMap<String, Object>>> data = new HashMap<>();
        // An existing table for the tag is reused and emptied, so the map object held in
        // resourceMaps stays the same.
        if (resourceMaps != null && resourceMaps.get(bundleTag) != null) {
            data = resourceMaps.get(bundleTag);
            data.clear();
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject.containsKey("groups")) {
                JSONArray array = jsonObject.getJSONArray("groups");
                if (array != null && array.size() > 0) {
                    // Only ever set to true; a later JSON without groups does not reset it.
                    virtualGroupFlags.put(bundleTag, true);
                    int until = array.size();
                    // subList over the full array is a view backed by the parsed JSONArray.
                    groupLists.put(bundleTag, array.subList(0, until));
                }
            }
            if (!TextUtils.isEmpty(outKey) && jsonObject.containsKey(outKey)) {
                JSONObject subItem = jsonObject.getJSONObject(outKey);
                mergeIntoParentGroup(outKey, subItem, data, bundleTag);
            }
            Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey().toString();
                //忽略groups整体合并
                if ("groups".equals(key)) {
                    continue;
                }
                if (entry.getValue() instanceof JSONObject) {
                    mergeIntoParentGroup(key, (JSONObject) entry.getValue(), data, bundleTag);
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }

        return data;
    }

    /**
     * A missing table yields a fresh empty map that is not kept.
     */
    public HashMap<String, Integer> getColorsMap(String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        return colorsMaps.get(bundleTag) == null ? new HashMap<>() : colorsMaps.get(bundleTag);
    }

    public List<Object> getGroups(String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        // A missing list yields a fresh empty list that is not kept.
        return groupLists.get(bundleTag) == null ? new ArrayList<>() : groupLists.get(bundleTag);
    }

    /**
     * Like getAliasMap, creates and keeps a missing key map, so the result is never null.
     */
    public HashMap<String, String> getKeyMap(String bundleTag) {
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        if (keyMaps.get(bundleTag) == null) {
            keyMaps.put(bundleTag, new HashMap<>());
        }
        return keyMaps.get(bundleTag);
    }

    public void parseKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, String tag, IParseStyleListener listener) {
        // Passes the default detail group directly, whereas the virtual variant passes an empty
        // tag that resolves to the same group later.
        parseKeyAndStyle(jsonObject, keyMapKey, styleMapKey, tag, listener, RenderManager.getInstance().defaultDetailGroup);
    }

    public void parseVirtualGroupKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, String tag, IParseStyleListener listener) {
        parseVirtualGroupKeyAndStyle(jsonObject, keyMapKey, styleMapKey, tag, listener, "");
    }

    //加载别名资源
    public void renderAssetsAliasStyle(String filePath, String bundleTag) {
        // The tag is passed on unresolved; getAliasMap maps an empty one to the default detail
        // group.
        String jsonString = FileUtils.readAssetsFile(appContext, filePath);
        convertJson2AliasHashMap(jsonString, bundleTag);
    }

    public void renderStyle(String filePath, String bundleTag) {
        this.renderAssetsStyle(filePath, bundleTag);
    }

    /**
     * Parses the key map and the style table from one JSON object and reports the outcome to
     * listener. If the tag is non-empty and equals the last tag for the bundle, and styles for it
     * are already loaded, parsing is skipped and parseStyleSucc is called at once.
     */
    public void parseKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, String tag, IParseStyleListener listener, String bundleTag) {
        if (jsonObject == null) {
            return;
        }
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        //tag未变且已解析过时直接返回
        if (!TextUtils.isEmpty(tag) && tag.equals(parsedTags.get(bundleTag))) {
            // 主题，如果之前皮肤的解析成功了，那就直接返回
            if (resourceMaps != null && resourceMaps.get(bundleTag) != null && resourceMaps.get(bundleTag).size() > 0) {
                if (listener != null) {
                    listener.parseStyleSucc();
                }
                return;
            }
        }

        // The tag is recorded before parsing, so it is kept even if parsing fails. A later call
        // with the same tag still reparses while the bundle's style table is empty.
        parsedTags.put(bundleTag, tag);
        // The convert helpers log and swallow their own errors, so parseStyleSucc can follow a
        // failed inner parse. Only errors raised here, such as a section key present with a null
        // value, reach parseStyleFail.
        try {
            if (jsonObject.containsKey(keyMapKey)) {
                convertJson2KeyHashMap(jsonObject.getJSONObject(keyMapKey).toJSONString(), bundleTag);
            }
            if (jsonObject.containsKey(styleMapKey)) {
                JSONObject json = jsonObject.getJSONObject(styleMapKey);
                StyleManager.resourceMaps.put(bundleTag, convertJson2StyleMap(json.toJSONString(), bundleTag));
            }
            if (listener != null) {
                listener.parseStyleSucc();
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.parseStyleFail();
            }
            LogUtils.printStackTrace(e);
        }
    }

    //解析虚拟分组资源
    public void parseVirtualGroupKeyAndStyle(JSONObject jsonObject, String keyMapKey, String styleMapKey, String tag, IParseStyleListener listener, String bundleTag) {
        if (jsonObject == null) {
            return;
        }
        bundleTag = TextUtils.isEmpty(bundleTag) ? RenderManager.getInstance().defaultDetailGroup : bundleTag;
        //tag未变且已解析过时直接返回
        if (!TextUtils.isEmpty(tag) && tag.equals(parsedTags.get(bundleTag))) {
            if (resourceMaps != null && resourceMaps.get(bundleTag) != null && resourceMaps.get(bundleTag).size() > 0) {
                if (listener != null) {
                    listener.parseStyleSucc();
                }
                return;
            }
        }

        // Unlike parseKeyAndStyle, groups nested in the key section are flattened, and the tag is
        // recorded only after success, so a failed parse is retried on the next call with the same
        // tag.
        try {
            if (jsonObject.containsKey(keyMapKey)) {
                convertJson2KeyHashMapVirtualGroup(jsonObject.getJSONObject(keyMapKey).toJSONString(), bundleTag);
            }
            if (jsonObject.containsKey(styleMapKey)) {
                JSONObject json = jsonObject.getJSONObject(styleMapKey);
                // common is passed as outKey, so with the default parentGroup it is stored first
                // and the other groups inherit from it.
                StyleManager.resourceMaps.put(bundleTag, convertJson2StyleMap(json.toJSONString(), "common", bundleTag));
            }
            if (listener != null) {
                listener.parseStyleSucc();
            }
            parsedTags.put(bundleTag, tag);
        } catch (Throwable e) {
            if (listener != null) {
                listener.parseStyleFail();
            }
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Passes the bundle tag on to RenderManager instead of using its default.
     */
    public void renderView(View view, boolean recursion, String bundleTag) {
        if (renderManager == null) {
            return;
        }
        renderManager.renderView(view, recursion, bundleTag);
    }

    //activity分组渲染
    public void update(Activity activity, String bundleTag) {
        if (renderManager == null) {
            return;
        }
        renderManager.update(activity, bundleTag);
    }


}
