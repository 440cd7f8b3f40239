/*
 * Loads the domain-trade search condition config and turns it into lists of filter options, and
 * builds request parameters for a search. initConditionCache seeds the app cache from a bundled
 * asset when the cache has no entry; getConditionConfigMap reads that cached object,
 * base64-decodes its "condition" string into a key-to-JSON map and keeps the map in memory;
 * getFilterListWithKey parses one entry of that map into entities and drops incomplete ones.
 * Per-title custom entities are read from and written to the user cache. The static helpers merge
 * quick-filter and filter parameters into a request map and turn such a map into JSON-like text.
 */
package com.alibaba.aliyun.biz.products.dtrade.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchFilterTranslateEntity;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public final class DomainTradeSearchHelper {
    public static DomainTradeSearchHelper instance;

    /**
     * The asset is read only when the cache has no entry, so a cached object always wins over the
     * asset; any failure is printed and swallowed, leaving the cache empty.
     */
    public static void initConditionCache(Context context){
        try {
            JSONObject jsonObject = CacheUtils.app.getObject("biz_dtrade_config::condition", JSONObject.class);
            if(jsonObject == null){
                jsonObject = JSON.parseObject(FileUtil.readAssetsFile(context, "biz_dtrade_config.data"));
                if(jsonObject != null){
                    CacheUtils.app.saveObject("biz_dtrade_config::condition", jsonObject, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation locked on Mercury.class; the context is used only by the call that
     * creates the instance and is ignored afterwards.
     */
    public static DomainTradeSearchHelper getInstance(Context context){
        if(instance == null){
            synchronized (Mercury.class){
                if(instance == null){
                    instance = new DomainTradeSearchHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each construction repeats the cache check, but the asset is reloaded only when the cached
     * object is missing.
     */
    public DomainTradeSearchHelper(Context context){
        initConditionCache(context);
    }

    /**
     * Appends the custom entity saved under this title, or a placeholder with key "custom" and
     * type -1 when none is stored; the list must not be null.
     */
    public void fillCustomEntity(String title, ArrayList<DomainSearchBasicEntity> list){
        DomainSearchBasicEntity entity = getCustomEntity(title);
        if (entity == null) {
            entity = new DomainSearchBasicEntity();
            entity.key = "custom";
            entity.title = "自定义";
            entity.type = -1;
        }
        list.add(entity);
    }

    /**
     * Once filled, this map is returned for the life of the instance; a failed load leaves it
     * null, so the next call tries again.
     */
    public Map<String, String> conditionConfigCache = null;

    public Map<String,String> getConditionConfigMap(){
        if(conditionConfigCache!= null){
            return conditionConfigCache;
        }

        try {
            JSONObject configJson = CacheUtils.app.getObject("biz_dtrade_config::condition", JSONObject.class);
            if(configJson != null){
                // A "condition" value that is not a String makes the cast throw; the catch below
                // then leads to a null return.
                String base64Config = (String)configJson.get("condition");
                if(!TextUtils.isEmpty(base64Config)){
                   String decodeConfig =  base64Decode(base64Config);
                   conditionConfigCache = JSON.parseObject(decodeConfig, new TypeReference<Map<String, String>>(){}.getType());
                   return conditionConfigCache;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<DomainSearchBasicEntity> getConfigFieldType(){
        return getFilterListWithKey("fieldType");
    }

    public ArrayList<DomainSearchBasicEntity> getConfigQuickType(){
        return getFilterListWithKey("quickType");
    }

    /**
     * The title becomes part of the cache key, so a null title reads the entry whose key ends in
     * "null".
     */
    public DomainSearchBasicEntity getCustomEntity(String title){
        return CacheUtils.user.getObject("biz_dtrade_config::condition::custom::" + title, DomainSearchBasicEntity.class);
    }

    public void saveCustomEntity(String title, DomainSearchBasicEntity entity){
        CacheUtils.user.saveObject("biz_dtrade_config::condition::custom::"+title, entity);
    }

    /**
     * Gives an empty list when the config or key is missing, when the key has no entry, or when
     * parsing fails, so callers never receive null.
     */
    public ArrayList<DomainSearchBasicEntity> getFilterListWithKey(String key){
        try{
            Map<String,String> configMap = getConditionConfigMap();
            if(configMap!= null && !TextUtils.isEmpty(key)){
                String temp = configMap.get(key);
                ArrayList<DomainSearchBasicEntity> entities = JSON.parseObject(temp, new TypeReference<ArrayList<DomainSearchBasicEntity>>(){}.getType());
                return getCorrectFilterList(entities);
            }
        }catch (Exception e){
            TLog.loge("DomainTrade",e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Decoded bytes become a String in the platform default charset; a null argument throws.
     */
    public static String base64Decode(String base64Str){
        return new String(Base64.decode(base64Str.getBytes(), Base64.DEFAULT));
    }

    /**
     * Later puts win: filter values override quick-filter values with the same key, and pageSize
     * and currentPage override both. For example, quick {"a":"1"} plus filter {"a":2} gives a=2.
     */
    public static HashMap<String,Object> getSearchParams(DomainSearchFilterTranslateEntity filterTranslateEntity, int currentPage, int pageSize, String quickParams){
        HashMap<String,Object> map = new HashMap<>();
        HashMap<String,String> quickParamsMap = quickStr2Map(quickParams); // 快捷过滤器参数
        map.putAll(quickParamsMap);
        if (filterTranslateEntity != null) {
            HashMap<String, Object> filterMap = filterTranslateEntity.getFilterConditionMap();
            map.putAll(filterMap);
        }
        map.put("pageSize",pageSize);
        //当前页
        map.put("currentPage",currentPage);
        return map;
    }

    /**
     * Entries with empty values are dropped: {"x":"","y":"1"} gives {y=1}. Malformed JSON is not
     * caught here, so the parse error reaches the caller.
     */
    public static HashMap<String,String> quickStr2Map(String quickParams){
        HashMap<String,String> resultMap = new HashMap<>();;
        if (!TextUtils.isEmpty(quickParams)){
            HashMap<String,String> map = JSON.parseObject(quickParams,new TypeReference<HashMap<String,String>>(){}.getType());
            if(!MapUtils.isEmpty(map)){
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        resultMap.put(entry.getKey(),entry.getValue());
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Builds JSON-like text by hand: String values are quoted but inserted without escaping, other
     * values use their toString form (null becomes null), and the comma is left off the last entry
     * by counting. For example {a="x", b=2} gives {"a":"x","b":2}, with entries in HashMap order;
     * a null map gives an empty string.
     */
    public static String domainParamMap2Str(HashMap<String, Object> map){
        StringBuilder builder = new StringBuilder();
        if (map!=null) {
            try {
                builder.append("{");
                int iterCount = 0;
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String itemKey = entry.getKey();
                    String separator = ",";
                    if (iterCount==map.size()-1) {
                        separator = "";
                    }
                    if (entry.getValue() instanceof  String) {
                        builder.append("\"" + itemKey + "\":\"" + entry.getValue() + "\"" + separator);
                    }else{
                        builder.append("\"" + itemKey + "\":" + entry.getValue() + separator);
                    }
                    iterCount++;
                }
                builder.append("}");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    /**
     * Keeps, in their original order, only non-null entities whose title and key are both
     * non-empty; null or empty input gives a new empty list.
     */
    public static ArrayList<DomainSearchBasicEntity> getCorrectFilterList(ArrayList<DomainSearchBasicEntity> list){
        ArrayList<DomainSearchBasicEntity> tempList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            tempList = new ArrayList<>(list.size());
            for (DomainSearchBasicEntity entity : list) {
                if (entity != null && !TextUtils.isEmpty(entity.title) && !TextUtils.isEmpty(entity.key)) {
                    tempList.add(entity);
                }
            }
        }
        return tempList;
    }
}
