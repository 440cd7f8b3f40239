/*
 * Holds the domain-trade search filter state and converts it between a saved JSON condition
 * string, the in-memory maps used by the filter screens, and the request map sent to search.
 * fillConditionMapWithContent parses the string and uses condition2MapResult, from the convert
 * config loaded in the constructor, to merge min/max pairs and multi-select values into |-joined
 * strings. It then stores them as entities in singleFilterMap or multiFilterMap.
 * getFilterConditionMap goes the other way through map2ConditionResult. The put and set methods
 * raise isDataChanged so callers can tell a new search is needed, and filterKVMap keeps the
 * display title for each filter key.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.tao.log.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

//用于判断各种可搜索字段的变更

public class DomainSearchFilterTranslateEntity implements Serializable {

    /**
     * split joins range bounds and multi-select values. splitSS is the regex-escaped form because
     * String.split takes a regex, and a bare | would match the empty string and split at every
     * position.
     */
    private final static String split = "|";
    private final static String splitSS = "\\|";

    private String keyword;
    /**
     * Maps a filter key to its one chosen entity; the keys are config-side keys, which
     * getFilterConditionMap looks up in map2ConditionResult.
     */
    private Map<String, DomainSearchBasicEntity> singleFilterMap = new HashMap<>();
    /**
     * Maps a filter key to the list of chosen entities, used for multi-select filters such as
     * suffix.
     */
    private Map<String, ArrayList<DomainSearchBasicEntity>> multiFilterMap = new HashMap<>();
    /**
     * Checkbox flags, copied unchanged into the request map.
     */
    private Map<String, Boolean> filterTypeMap = new HashMap<>();
    /**
     * Display title per filter key, written alongside both entity maps and read by
     * getFilterTitleWithKey.
     */
    private Map<String, String> filterKVMap = new HashMap<>();
    /**
     * The saved condition currently applied; getSelectedSearchContent reads its content string.
     */
    private DomainSearchCondition selectedConditionEntity;

    /**
     * 0 means unset. getFilterConditionMap sends values above 0 as numbers, sends -2 as an empty
     * string, and omits anything else.
     */
    private int sortType = 0;
    private int sortBy = 0;

    /**
     * Set by setChangeFromMyFilter, which fillConditionMapWithContent calls with true; cleared by
     * clear.
     */
    private boolean isChangeFromMyFilter;

    /**
     * Keys accepted here go into filterTypeMap in fillConditionMapWithContent instead of through
     * the convert config; the comparison ignores case, and a null or empty key gives false.
     */
    private boolean isFilterTypeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            boolean isKeyword = key.equalsIgnoreCase("keywordAsPrefix") |
                    key.equalsIgnoreCase("keywordAsSuffix");
            isKeyword = isKeyword | key.equalsIgnoreCase("searchIntro");
            if (isKeyword) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loaded once per instance. When it is null or its maps are empty, both conversion directions
     * skip every filter except checkboxes, sort fields and keyword.
     */
    private DomainTradeFilterConvertEntity domainTradeFilterConvertEntity;

    /**
     * Also raised by setKeyword, setSortType, setSortBy and setChangeFromMyFilter; lowered only by
     * clear and setDataChangedFalse.
     */
    private boolean isDataChanged;//只用于提醒数据有改变，method: put/setStr

    public DomainSearchFilterTranslateEntity() {
        domainTradeFilterConvertEntity = DomainTradeUtils.getConvertConfig();
    }

    /**
     * Raises isDataChanged whichever value is passed, so restoring a saved condition counts as a
     * change even when the values match.
     */
    public void setChangeFromMyFilter(boolean isFromMyFilter) {
        isChangeFromMyFilter = isFromMyFilter;
        isDataChanged = true;
    }

    public boolean isChangeFromMyFilter() {
        return isChangeFromMyFilter;
    }

    /**
     * Does not touch isDataChanged.
     */
    public void setSelectedConditionEntity(DomainSearchCondition selectedConditionEntity) {
        this.selectedConditionEntity = selectedConditionEntity;
    }

    public DomainSearchCondition getSelectedConditionEntity() {
        return selectedConditionEntity;
    }

    /**
     * Returns the raw saved condition string, or an empty string when no condition is selected.
     */
    public String getSelectedSearchContent() {
        if (selectedConditionEntity != null) {
            return selectedConditionEntity.conditionContent;
        } else {
            return "";
        }
    }

    /**
     * 提供按照字符串填充压缩entity/map功能
     * 样例：
     * {
     * "disregardHyphenInSearch":true,
     * "registerChannel":"",
     * "createTimeSpan":"",
     * "isIdc":true,
     * "suffix":"cn|com",
     * "biddingPriceMax":"5|10",
     * "breakReservePriceMax":"2",
     * "breakReservePrice":false,
     * "keyWord":"EA360特工代表生命对抗",
     * "keywordAsPrefix":true,
     * "keywordAsSuffix":false,
     * "searchIntro":false,
     * "length":85,
     * "minEndTime":1539233585668,
     * "transtype":"4",
     * "typedateRange":197,
     * "typeDateMax":"200",
     * "wholeNumDomain":false,
     * "weather":true,
     * "wild":false,
     * "sortBy":2,
     * "sortType":1
     * }
     *
     * @param conditionContent 被压缩的字符串内容
     */

    public void fillConditionMapWithContent(String conditionContent) {
        // clear lowers both flags, and setChangeFromMyFilter then raises them, so both end up true
        // even when the content is empty or fails to parse.
        clear();
        setChangeFromMyFilter(true);
        if (!TextUtils.isEmpty(conditionContent)) {
            Map<String, Object> tempMap = null;
            // A parse failure is logged and leaves tempMap null, so the state stays cleared.
            try {
                tempMap = JSON.parseObject(conditionContent, new TypeReference<Map<String, Object>>() {});
            } catch (Exception e) {
                e.printStackTrace();
                TLog.loge("DomainTrade", "[fillConditionMapWithContent] conditionContent:" + conditionContent);
            }

            if (tempMap != null) {
                Map<String, Object> workedMap = new HashMap<>();
                // The first pass stores checkbox flags, sort fields and keyword directly.
                // Config-mapped fields are gathered in workedMap under their config key, so
                // min/max halves and multi-select values can be merged before any entity is built.
                for (Map.Entry<String, Object> item : tempMap.entrySet()) {
                    if (!TextUtils.isEmpty(item.getKey())) {
                        if (isFilterTypeKey(item.getKey())) {
                            try {
                                // A value that is not a Boolean throws ClassCastException and that
                                // entry is skipped.
                                filterTypeMap.put(item.getKey(), (boolean) item.getValue());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (item.getKey().equalsIgnoreCase("sortBy")) {
                                try {
                                    // Only an Integer value casts; any other type leaves sortBy,
                                    // and sortType below, at 0.
                                    sortBy = (int) item.getValue();
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getKey().equalsIgnoreCase("sortType")) {
                                try {
                                    sortType = (int) item.getValue();
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getKey().equalsIgnoreCase("keyWord")) {
                                try {
                                    // A keyword that is not a String is skipped, leaving the empty
                                    // string set by clear.
                                    keyword = (String) item.getValue();
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (domainTradeFilterConvertEntity != null && MapUtils.isNotEmpty(domainTradeFilterConvertEntity.condition2MapResult)) {
                                    // Strips min and max so both halves of a range find the same
                                    // config entry; for example, minBiddingPrice and
                                    // maxBiddingPrice both become biddingPrice.
                                    String key = removeMinMaxStr(item.getKey());

                                    DomainTradeFilterConvertEntity.DomainItemConvertEntity convertEntity = domainTradeFilterConvertEntity.condition2MapResult.get(key);
                                    if (convertEntity != null) {
                                        if (convertEntity.isRange) {
                                            // The lower bound always lands left of the separator
                                            // whatever the JSON order. Min 5 then max 10 gives
                                            // "5|" then "5|10"; max first gives "|10", then
                                            // "5|10".
                                            if (item.getKey().contains("min")) {//min在前，为了保证拼接mid
                                                if (workedMap.get(convertEntity.key) != null) {
                                                    workedMap.put(convertEntity.key, item.getValue() + "" + workedMap.get(convertEntity.key));
                                                } else {
                                                    workedMap.put(convertEntity.key, item.getValue() + split);
                                                }

                                            } else if (item.getKey().contains("max")) {
                                                if (workedMap.get(convertEntity.key) != null) {
                                                    workedMap.put(convertEntity.key, "" + workedMap.get(convertEntity.key) + item.getValue());
                                                } else {
                                                    workedMap.put(convertEntity.key, split + item.getValue());
                                                }

                                            }
                                        } else {

                                            // Values whose keys map to the same multi-select
                                            // config key are joined with |; for example, cn and
                                            // com give "cn|com".
                                            if (convertEntity.multiSelect) {
                                                if (workedMap.get(convertEntity.key) != null) {
                                                    workedMap.put(convertEntity.key, workedMap.get(convertEntity.key) + split + item.getValue());

                                                } else {
                                                    workedMap.put(convertEntity.key, item.getValue());

                                                }

                                            } else {
                                                // For a single-select field, a later key with the
                                                // same config key overwrites the earlier value.
                                                workedMap.put(convertEntity.key, item.getValue());
                                            }
                                        }
                                    } else {
                                        //处理下productTypes 服务端返回的列表
                                        if ("includeProductTypes".equals(item.getKey())) {
                                            Object object = item.getValue();
                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = (JSONArray) object;
                                                if (jsonArray.size() == 1) {
                                                    workedMap.put("transtype", jsonArray.get(0).toString());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                //处理并填充workedMap
                if (MapUtils.isNotEmpty(workedMap)) {
                    // The second pass turns each merged value into entities; the putFilter2
                    // methods record the display title in filterKVMap and raise isDataChanged.
                    for (Map.Entry<String, Object> item : workedMap.entrySet()) {
                        //对于suffix和productType分开处理
                        if (item.getKey().equalsIgnoreCase("suffix")) {

                            ArrayList<DomainSearchBasicEntity> domainSearchBasicEntities = new ArrayList<>();
                            // For example, "cn|com" gives entities with keys cn and com and titles
                            // .cn and .com, displayed together as ".cn/.com".
                            String addContent = (String) item.getValue();
                            StringBuilder displayContent = new StringBuilder();
                            if (addContent.contains(split)) {
                                //先处理split的情况
                                String[] splictArray = addContent.split(splitSS);
                                if (splictArray != null && splictArray.length > 0) {
                                    for (int i = 0; i < splictArray.length; i++) {
                                        if (i != splictArray.length - 1) {
                                            displayContent.append("." + splictArray[i] + "/");
                                        } else {
                                            displayContent.append("." + splictArray[i]);
                                        }
                                        DomainSearchBasicEntity entity = new DomainSearchBasicEntity();
                                        entity.title = "." + splictArray[i];
                                        entity.key = splictArray[i];
                                        domainSearchBasicEntities.add(entity);
                                    }
                                }
                            } else {
                                displayContent.append("." + addContent);
                                DomainSearchBasicEntity entity = new DomainSearchBasicEntity();
                                entity.title = displayContent.toString();
                                entity.key = addContent;
                                domainSearchBasicEntities.add(entity);
                            }

                            // Stored under the workedMap key, which is the config key, the same
                            // key getFilterConditionMap looks up in map2ConditionResult.
                            putFilter2MultiMap(item.getKey(), domainSearchBasicEntities, displayContent.toString());
                        } else if (item.getKey().equalsIgnoreCase("transtype")) {
                            String productType = "";
                            if (item.getValue() instanceof String) {
                                productType = (String) item.getValue();
                            } else if (item.getValue() instanceof Integer) {
                                productType = String.valueOf(item.getValue());
                            }
                            // Codes 4, 8, 2 and 5 map to localized names. Any other code,
                            // including the empty string left when the value is neither a String
                            // nor an Integer, gets an empty title.
                            String productName = productType.equalsIgnoreCase("4") ? AppContext.getInstance().getString(R.string.domain_bidding_domain) : productType.equalsIgnoreCase("8") ? AppContext.getInstance().getString(R.string.domain_pre_release_domain) : productType.equalsIgnoreCase("2") ? AppContext.getInstance().getString(R.string.domain_one_price_wan) : productType.equalsIgnoreCase("5") ? AppContext.getInstance().getString(R.string.domain_one_price_preferred) : "";
                            DomainSearchBasicEntity entity = new DomainSearchBasicEntity();
                            entity.key = productType;
                            entity.title = productName;
                            putFilter2SingleMap(item.getKey(), entity);
                        } else {
                            // The raw string is kept as the key and | is shown as -. "5|10" shows
                            // "5-10"; "|10" splits to ["", "10"] and shows "-10"; "5|" splits to
                            // ["5"], because split drops trailing empty strings, and shows "5".
                            String addContent = String.valueOf(item.getValue());
                            StringBuilder displayContent = new StringBuilder();
                            if (addContent.contains(split)) {
                                //先处理split的情况
                                String[] splictArray = addContent.split(splitSS);
                                if (splictArray != null && splictArray.length > 0) {
                                    for (int i = 0; i < splictArray.length; i++) {
                                        if (i != splictArray.length - 1) {
                                            displayContent.append(splictArray[i] + "-");
                                        } else {
                                            displayContent.append(splictArray[i]);
                                        }
                                    }
                                }
                            } else {
                                displayContent.append(addContent);
                            }

                            DomainSearchBasicEntity entity = new DomainSearchBasicEntity();
                            entity.key = addContent;
                            entity.title = displayContent.toString();
                            putFilter2SingleMap(item.getKey(), entity);

                        }
                    }
                }
            }

        }

    }

    /**
     * 把当前筛选状态转换成搜索条件map
     */
    public HashMap<String, Object> getFilterConditionMap() {
        // Builds the request map in this order: checkbox flags, single and multi filters
        // translated through map2ConditionResult, product types, keyword, and sort fields.
        HashMap<String, Object> searchMap = new HashMap<>();
        searchMap.putAll(filterTypeMap); //填充checkbox类型
        //填充单个数据列表型
        if (MapUtils.isNotEmpty(singleFilterMap)) {
            if (domainTradeFilterConvertEntity != null && MapUtils.isNotEmpty(domainTradeFilterConvertEntity.map2ConditionResult)) {
                for (Map.Entry<String, DomainSearchBasicEntity> item : singleFilterMap.entrySet()) {
                    if (item.getValue() != null && !TextUtils.isEmpty(item.getKey())) {
                        DomainTradeFilterConvertEntity.DomainItemConvertEntity convertEntity = domainTradeFilterConvertEntity.map2ConditionResult.get(item.getKey());
                        // Empty keys, and any key containing -1 (the no-limit marker), are left
                        // out of the request.
                        if (convertEntity != null && item.getValue() != null && !TextUtils.isEmpty(item.getValue().key) && !item.getValue().key.contains("-1")) {
                            if (convertEntity.isRange) {
                                //需要拼接min/max,key !=null && key != -1
                                String keyInitialFirstChar = setFirstChar2Capital(convertEntity.key);
                                if (item.getValue().key.contains(split)) {
                                    //拖条和不限的区母按区分不了，这里我们用"-1表示不限
                                    String[] values = parseKeyWithSplit(item.getValue().key);
                                    if (values != null && values.length > 0) {
                                        searchMap.put("min" + keyInitialFirstChar, values[0]);
                                        if (values.length > 1) {
                                            searchMap.put("max" + keyInitialFirstChar, values[1]);
                                        }
                                    }

                                } else {
                                    // A value without | sets only the lower bound.
                                    searchMap.put("min" + keyInitialFirstChar, item.getValue().key);
                                }
                            } else {
                                searchMap.put(convertEntity.key, item.getValue().key);
                            }
                        }
                    }
                }
            }

        }

        if (MapUtils.isNotEmpty(multiFilterMap)) {
            if (domainTradeFilterConvertEntity != null && MapUtils.isNotEmpty(domainTradeFilterConvertEntity.map2ConditionResult)) {
                for (Map.Entry<String, ArrayList<DomainSearchBasicEntity>> item : multiFilterMap.entrySet()) {
                    DomainTradeFilterConvertEntity.DomainItemConvertEntity convertEntity = domainTradeFilterConvertEntity.map2ConditionResult.get(item.getKey());
                    // Only multi-select config entries are sent; the -1 check here tests the
                    // filter key, not the selected values.
                    if (convertEntity != null && !item.getKey().equalsIgnoreCase("-1") && convertEntity.multiSelect) {
                        //不限就不传  需要拼接的multi
                        ArrayList<DomainSearchBasicEntity> domainSearchBasicEntities = item.getValue();
                        StringBuilder valueBuilder = new StringBuilder();
                        if (CollectionUtils.isNotEmpty(domainSearchBasicEntities)) {
                            for (DomainSearchBasicEntity e : domainSearchBasicEntities) {
                                // Puts | between items, so entities cn and com give "cn|com".
                                if (domainSearchBasicEntities.indexOf(e) != domainSearchBasicEntities.size() - 1) {
                                    valueBuilder.append(e.key + split);
                                } else {
                                    valueBuilder.append(e.key);
                                }
                            }
                            searchMap.put(convertEntity.key, valueBuilder.toString());
                        }
                    }
                }
            }
        }

        try {

            // A productType, if the single-filter step produced one, is replaced by a one-element
            // includeProductTypes array; without it, the five trade type codes are sent as the
            // default.
            boolean needDeleteProductType = searchMap.get("productType") != null;
            List<Object> includeProductTypes = new ArrayList<>();
            if (needDeleteProductType) {
                // A non-numeric value throws here and the catch below swallows it, so productType
                // stays in the map and includeProductTypes is not added.
                int productTypesValue = Integer.parseInt((String) searchMap.get("productType"));
                includeProductTypes.add(productTypesValue);
                searchMap.remove("productType");

            } else {
                //不需要删除， 即还没有选择，情况给其默认值
                includeProductTypes.add(DomainTradeItem.TRADE_TYPE.AUCTION.getCode());
                includeProductTypes.add(DomainTradeItem.TRADE_TYPE.BACKORDER.getCode());
                includeProductTypes.add(DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getCode());
                includeProductTypes.add(DomainTradeItem.TRADE_TYPE.PARTNER_FIXED_PRICE.getCode());
                includeProductTypes.add(DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getCode());
            }
            // Wrapped in a fastjson JSONArray so the request carries a list.
            searchMap.put("includeProductTypes", new JSONArray(includeProductTypes));
        } catch (Exception e) {
        }


        // An empty keyword, such as the one clear leaves, is not sent.
        if (!TextUtils.isEmpty(keyword)) {
            searchMap.put("keyWord", keyword);
        }
        if (sortBy > 0) {
            searchMap.put("sortBy", sortBy);
        } else if (sortBy == -2) {
            searchMap.put("sortBy", "");
        }

        if (sortType > 0) {
            searchMap.put("sortType", sortType);
        } else if (sortType == -2) {
            searchMap.put("sortType", "");
        }

        return searchMap;
    }

    /**
     * Upper-cases only the first character, so price gives Price; null or empty input is returned
     * unchanged.
     */
    public String setFirstChar2Capital(String key) {
        if (!TextUtils.isEmpty(key)) {
            String firstLetter = key.substring(0, 1).toUpperCase();
            String res = firstLetter + key.substring(1);
            return res;
        }
        return key;
    }

    /**
     * Removes every occurrence of min and max, then lower-cases the first character, so
     * minBiddingPrice gives biddingPrice; keys with neither are returned as they are.
     */
    public String removeMinMaxStr(String key) {
        if (!TextUtils.isEmpty(key) && (key.contains("min") || key.contains("max"))) {
            String res = key.replace("min", "");
            res = res.replace("max", "");
            String firstLetter = res.substring(0, 1).toLowerCase();
            String tail = res.substring(1);
            res = firstLetter + tail;
            return res;
        } else {
            return key;
        }
    }

    /**
     * Returns null for null or empty input; String.split drops trailing empty parts, so "5|" gives
     * one element.
     */
    private String[] parseKeyWithSplit(String key) {
        if (!TextUtils.isEmpty(key)) {
            return key.split(splitSS);
        }
        return null;
    }

    /**
     * For an existing key, returns true when exactly one list is empty, the sizes differ, or any
     * position holds a different object, compared by reference and not by equals. Returns false
     * when both lists are empty or the key is absent; putFilter2MultiMap handles the absent case
     * itself.
     */
    private boolean isNewListSet2MultiMap(String key, ArrayList<DomainSearchBasicEntity> sets) {
        if (multiFilterMap.get(key) != null) {
            ArrayList<DomainSearchBasicEntity> existedValue = multiFilterMap.get(key);
            if (CollectionUtils.isNotEmpty(sets) && CollectionUtils.isNotEmpty(existedValue)) {
                if (existedValue.size() != sets.size()) {
                    return true;
                } else {
                    for (int i = 0; i < sets.size(); ++i) {
                        if (sets.get(i) != existedValue.get(i)) {
                            return true;
                        }
                    }
                }
            } else if (CollectionUtils.isNotEmpty(sets) || !CollectionUtils.isNotEmpty(existedValue)) {
                if (CollectionUtils.isNotEmpty(sets) && !CollectionUtils.isNotEmpty(existedValue)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the entity only when the key is new or equals() finds a different key or title, so
     * re-selecting the same option leaves isDataChanged untouched.
     */
    public void putFilter2SingleMap(String typeKey, DomainSearchBasicEntity value) {
        if (singleFilterMap != null) {
            if (singleFilterMap.get(typeKey) == null || !value.equals(singleFilterMap.get(typeKey))) {
                singleFilterMap.put(typeKey, value);
                filterKVMap.put(typeKey, value.title);
                isDataChanged = true;
            }
        }
    }

    public DomainSearchBasicEntity getSingleMapValue(String typeKey) {
        if (singleFilterMap != null) {
            return singleFilterMap.get(typeKey);

        }

        return null;
    }

    /**
     * A new key is always stored; an existing one only when isNewListSet2MultiMap sees a different
     * list. kvStr is the display text that getFilterTitleWithKey returns.
     */
    public void putFilter2MultiMap(String typeKey, ArrayList<DomainSearchBasicEntity> items, String kvStr) {
        if (multiFilterMap != null) {
            if (multiFilterMap.get(typeKey) == null) {
                multiFilterMap.put(typeKey, items);
                filterKVMap.put(typeKey, kvStr);
                isDataChanged = true;
            } else if (isNewListSet2MultiMap(typeKey, items)) {
                multiFilterMap.put(typeKey, items);
                filterKVMap.put(typeKey, kvStr);
                isDataChanged = true;
            }
        }
    }

    /**
     * Returns null for an unknown key; the empty-list fallback is reached only when the map field
     * itself is null.
     */
    public ArrayList<DomainSearchBasicEntity> getMultiMapValue(String typeKey) {
        if (multiFilterMap != null) {
            return multiFilterMap.get(typeKey);
        }
        return new ArrayList<>();
    }

    /**
     * The no-limit string is returned only when no titles are stored at all; once any title
     * exists, an unknown key gives null.
     */
    public String getFilterTitleWithKey(String key) {
        if (MapUtils.isNotEmpty(filterKVMap)) {
            return filterKVMap.get(key);
        }
        return AppContext.getInstance().getString(R.string.domain_no_limit);
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    public void setDataChangedFalse() {
        isDataChanged = false;
    }

    public void setKeyword(String key) {
        keyword = key;
        isDataChanged = true;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSortType(int type) {
        this.sortType = type;
        isDataChanged = true;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortBy(int by) {
        this.sortBy = by;
        isDataChanged = true;
    }

    public int getSortBy() {
        return sortBy;
    }

    /**
     * Leaves keyword as an empty string rather than null, and keeps selectedConditionEntity and
     * the convert config.
     */
    public void clear() {
        singleFilterMap.clear();
        multiFilterMap.clear();
        filterTypeMap.clear();
        filterKVMap.clear();
        keyword = "";
        sortBy = 0;
        sortType = 0;
        isChangeFromMyFilter = false;
        isDataChanged = false;
    }

    //解决HashMap克隆的问题
    public DomainSearchFilterTranslateEntity deepClone() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (DomainSearchFilterTranslateEntity) (oi.readObject());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public Map<String, Boolean> getFilterTypeMap() {
        return filterTypeMap;
    }

    /**
     * Stores the given map itself and does not raise isDataChanged; later changes to the caller's
     * map show up here.
     */
    public void setFilterTypeMap(Map<String, Boolean> filterTypeMap) {
        this.filterTypeMap = filterTypeMap;
    }

    /**
     * Unlike the other put methods, this does not raise isDataChanged.
     */
    public void putBoolean2FilterTypeMap(String key, boolean value) {
        if (filterTypeMap != null) {
            filterTypeMap.put(key, value);
        }
    }

    /**
     * Also drops the selected saved condition, which clear keeps.
     */
    public void release() {
        clear();
        selectedConditionEntity = null;
    }

    /**
     * Clears the selection only when the given condition equals the selected one; a null on either
     * side does nothing.
     */
    public void deleteConditionEntity(DomainSearchCondition domainConditionEntity) {
        if (selectedConditionEntity != null && domainConditionEntity != null) {

            if (selectedConditionEntity.equals(domainConditionEntity)) {
                selectedConditionEntity = null;
            }
        }
    }
}
