/*
 * Chooses which entry of a level-keyed JSON rule object applies to the running device for a config
 * key, and caches that choice. putConfigContent stores the raw JSON, and getDeviceConfig parses
 * it, sorts entries by key and walks the levels. Keys starting with '1' match manufacturer plus
 * model (optionally with release), '2' manufacturer plus release, '3' release, '4' manufacturer,
 * '5' every device, and '0' is the default. The chosen entry's key becomes DeviceConfig.content
 * and the level-0 value its defaultVal. Cached results are reused until putConfigContent marks
 * them stale.
 */
package com.alipay.mobile.artvccore.biz.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.config.item.DeviceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceConfigUtils {
    
    private static final String TAG = "DeviceConfigUtils";
    private static ConcurrentHashMap<String, DeviceConfig> mDeviceMap;
    private static ConcurrentHashMap<String, String> mConfigMap;
    public static final String manufacturer;
    public static final String model;
    public static final String version;
    
    static {
        // Lowercased with Locale.ROOT so matching against lowercase rule names does not depend on
        // the device locale; the release string is kept as reported.
        manufacturer = Build.getMANUFACTURER().toLowerCase(Locale.ROOT);
        model = Build.getMODEL().toLowerCase(Locale.ROOT);
        version = Build.VERSION.getRELEASE();
        mDeviceMap = new ConcurrentHashMap<String, DeviceConfig>();
        mConfigMap = new ConcurrentHashMap<String, String>();
    }
    
    /**
     * Prefix mode lets a rule entry 'mi 4' also cover model 'mi 4w'; exact mode needs the whole
     * lowercase model.
     */
    private static boolean compareMatch(String chk, String pre, boolean bPre) {
        if (bPre)
            return chk.startsWith(pre);
        else
            return chk.equals(pre);
    }
    
    /**
     * Each item is either a model name, or 'model#release#release…', which also requires the OS
     * release to equal one of the listed values; the first hit ends the search.
     */
    private static boolean parseLevelManuModelVer(String[] strs, boolean bPer) {
        boolean ret = false;
        String[] sArr;
        // Labelled so a release hit inside the inner loop also ends the outer scan.
        retfor: for (String str : strs) {
            if (str.contains("#")) {
                sArr = str.split("#");
                boolean modelMatch = compareMatch(model, sArr[0], bPer);
                if (modelMatch) {
                    // 机型匹配的上 按照版本号进行匹配
                    for (String ver : sArr) {
                        if (version.equals(ver)) {
                            ret = true;
                            break retfor;
                        }
                    }
                }
            } else {
                // A plain model entry matches on the model alone, whatever the release.
                ret = compareMatch(model, str, bPer);
                if (ret) {
                    break retfor;
                }
            }
        }
        return ret;
    }
    
    /**
     * An empty subkey yields null, which is how "no rule and no default" is reported; level is the
     * first character of the chosen key, e.g. '1' for '1|0'.
     */
    private static DeviceConfig generateDeviceConfig(String subkey, String defaultVal, String cfgKey) {
        DeviceConfig config = null;
        if (!TextUtils.isEmpty(subkey)) {
            config = new DeviceConfig(cfgKey);
            config.content = subkey;
            config.level = String.valueOf(subkey.charAt(0));
            config.defaultVal = defaultVal;
            config.updateTime();
        }
        return config;
    }
    
    public static String getConfigValue(String key, String defVal) {
        String ret = defVal;
        try {
            if (key != null && mConfigMap.containsKey(key))
                ret = mConfigMap.get(key);
        } catch (Exception e) {
        }
        return ret;
    }
    
    /**
     * Serves the cached DeviceConfig while it is fresh; otherwise re-parses the stored JSON and
     * caches the new choice.
     */
    public static DeviceConfig getDeviceConfig(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        long startTime = System.currentTimeMillis();
        // 从内存中获取
        DeviceConfig config = mDeviceMap.get(key);
        if ((config != null && !config.needUpdate())) {
            return config;
        }
        String json = getConfigValue(key, "");
        Log.P(TAG, "getDeviceConfig key=" + key + ";json=" + json);
        // A null result (no content or no match) is not cached, so every call re-parses until
        // matching content arrives.
        config = parseDeviceConfig(key, json);
        if (config != null) {
            mDeviceMap.put(key, config);
            // If putConfigContent replaced the JSON while this parse ran, the result just cached
            // is marked stale so the next call re-parses.
            if (!json.equals(getConfigValue(key, ""))) {
                config.setNeedUpdate();
            }
            Log.D(
                TAG,
                "getDeviceConfig config=" + config.toString() + ";coasttime="
                    + (System.currentTimeMillis() - startTime));
        }
        return config;
    
    }
    
    /**
     * Key comparison ignores case. Empty input returns null; an absent key or a parse failure
     * returns an empty string, including a top-level value that is not an object, whose cast fails
     * inside the try.
     */
    public static String getValFromjson(String json, String key) {
        
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        
        String val = "";
        try {
            JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
            if (jsonObject != null) {
                for (String tag : jsonObject.keySet()) {
                    if (key.equalsIgnoreCase(tag)) {
                        val = jsonObject.getString(tag);
                        break;
                    }
                }
            }
        } catch (Exception exp) {
            Log.E(TAG, exp, "getValFromjson exp");
        }
        return val;
    }
    
    /**
     * Nested objects become their JSON text through toString, which the level-1 and level-2
     * lookups rely on; null values are dropped. Returns null for empty input or unparsable JSON.
     */
    public static HashMap<String, String> jsonToHashMap(String config) {
        if (!TextUtils.isEmpty(config)) {
            HashMap<String, String> map = null;
            try {
                JSONObject jsonObject = (JSONObject) JSONObject.parse(config);
                if (jsonObject != null) {
                    map = new HashMap<String, String>();
                    for (String key : jsonObject.keySet()) {
                        Object value = jsonObject.get(key);
                        if (value != null) {
                            map.put(key, value.toString());
                        }
                    }
                }
            } catch (Exception e) {
                Log.E(TAG, e, "jsonToHashMap exp");
            }
            return map;
        }
        return null;
    }
    
    private static DeviceConfig parseDeviceConfig(String cfgKey, String jsonContent) {
        
        if (TextUtils.isEmpty(jsonContent))
            return null;
        
        HashMap<String, String> map;
        Log.P(TAG, "getDeviceSubKey jsonContent=" + jsonContent);
        String destkey = "", defaultVal = "", defaultKey = "";
        map = jsonToHashMap(jsonContent);
        
        if ((map == null) || (map.isEmpty())) {
            return null;
        }
        
        // Sorting by key string puts level 0 first and then 1, 2 and so on, because HashMap order
        // is undefined; keys '3', '1|0', '0' become '0', '1|0', '3'.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        
        if (infoIds.size() > 1) {
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {// 按照key进行排序
                    
                    @Override
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        return (o1.getKey()).compareTo(o2.getKey());
                    }
                });
        }
        
        // 处理0 缺省值么有进行匹配
        for (int i = 0; i < infoIds.size(); i++) {
            
            Map.Entry<String, String> entry = infoIds.get(i);
            String tmpkey = entry.getKey();
            String tmpval = entry.getValue();
            
            // Each level-0 entry is remembered as the default; if several exist, the last in sort
            // order wins.
            if (tmpkey.startsWith("0")) {
                defaultVal = tmpval;
                defaultKey = tmpkey;
                continue;
            }
            String val;
            // Level-1 entries are looked up by this manufacturer. An exact model match stops at
            // once, while a prefix match is recorded and may still be replaced by a later level-1
            // entry.
            if (tmpkey.startsWith("1")
                && !TextUtils.isEmpty(val = DeviceConfigUtils.getValFromjson(tmpval, manufacturer))) { // 彻底匹配 机型|版本号
                String[] strs = val.split("\\|");
                if (parseLevelManuModelVer(strs, false)) {
                    destkey = tmpkey;
                    break;
                }
                // 模糊匹配机型|版本号
                if (parseLevelManuModelVer(strs, true)) {
                    destkey = tmpkey;
                }
                continue;
            }
            // 已经匹配到结果则停止，否则精度不够，继续使用下级配置进行细化匹配
            if (!TextUtils.isEmpty(destkey)) {
                break;
            }
            boolean matched = false;
            if (tmpkey.startsWith("2")) {
                matched = parseLevelManuVer(tmpval);
            } else if (tmpkey.startsWith("3")) {
                matched = parseLevelVer(tmpval);
            } else if (tmpkey.startsWith("4")) {
                matched = parseManuefacture(tmpval);
            } else if (tmpkey.startsWith("5")) {
                // Level 5 matches every device, so it is a catch-all below levels 2 to 4.
                matched = parseLevelUid();
            }
            if (matched) {
                destkey = tmpkey;
                break;
            }
        }
        
        // With no level match the default key is used; for {"0":"x","3":"9"} on release 10,
        // content is '0' and defaultVal is 'x'.
        if (TextUtils.isEmpty(destkey) && !TextUtils.isEmpty(defaultKey)) {
            destkey = defaultKey;
        }
        
        Log.P(TAG, "getDeviceSubKey destKey=" + destkey + ";defaultVal=" + defaultVal);
        return generateDeviceConfig(destkey, defaultVal, cfgKey);
    }
    
    /**
     * Maps manufacturer to '|'-separated releases. contains is only a quick reject: release '8'
     * passes it against '8.1', but the exact split comparison then fails.
     */
    public static boolean parseLevelManuVer(String json) {
        String val = DeviceConfigUtils.getValFromjson(json, manufacturer);
        if (!TextUtils.isEmpty(val) && val.contains(version)) {
            String[] subs = val.split("\\|");
            for (String sub : subs) {
                if (version.equals(sub)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean parseLevelUid() {
        return true;
    }
    
    /**
     * The value is a '|'-separated release list matched exactly.
     */
    public static boolean parseLevelVer(String json) {
        if (TextUtils.isEmpty(json) || !json.contains(version)) {
            return false;
        }
        
        String[] subs = json.split("\\|");
        for (String sub : subs) {
            if (version.equals(sub)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * The value is a '|'-separated manufacturer list, matched case-insensitively after a substring
     * pre-check.
     */
    public static boolean parseManuefacture(String json) {
        if (TextUtils.isEmpty(json) || !json.contains(manufacturer)) {
            return false;
        }
        
        String[] subs = json.split("\\|");
        for (String sub : subs) {
            if (manufacturer.equalsIgnoreCase(sub)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Empty keys or values are ignored, so a rule cannot be cleared this way. Otherwise the raw
     * JSON replaces the old value, and any cached DeviceConfig for the key is marked stale so
     * getDeviceConfig re-parses it.
     */
    public static void putConfigContent(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        
        try {
            if (mConfigMap != null) {
                mConfigMap.put(key, value);
            }
            
            DeviceConfig config = mDeviceMap.get(key);
            if (config != null) {
                config.setNeedUpdate();
            }
        } catch (Exception e) {
            Log.D(TAG, "putConfigContent exception");
        }
    }
}
