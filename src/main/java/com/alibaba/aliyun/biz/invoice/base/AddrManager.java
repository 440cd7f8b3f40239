/*
 * Loads a three-level division table (provinces, their cities, and a third level under each city)
 * from JSON and feeds it to an OptionsPickerView. The singleton parses the bundled asset when it
 * is first requested, and loadAddrDivisionFromZcache can load the same format from the zip-app
 * cache. parseDivision fills CITY_LIST and COUNTRY_LIST so that index i in each lines up with
 * PROVINCE entry i, and index j lines up with city j. The available flag gates both picker
 * methods; until data has loaded, they only log an error.
 */
package com.alibaba.aliyun.biz.invoice.base;

import android.content.Context;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Map;

public final class AddrManager {
    /**
     * The fixed order of this list sets the index space for CITY_LIST and COUNTRY_LIST, so
     * reordering or inserting entries shifts every picker position and every parsed row.
     */
    public static final ArrayList<String> PROVINCE = new ArrayList<String>(34) {
        {
            add("北京市");
            add("天津市");
            add("河北省");
            add("山西省");
            add("内蒙古自治区");
            add("辽宁省");
            add("吉林省");
            add("黑龙江省");
            add("上海市");
            add("江苏省");
            add("浙江省");
            add("安徽省");
            add("福建省");
            add("江西省");
            add("山东省");
            add("河南省");
            add("湖北省");
            add("湖南省");
            add("广东省");
            add("广西壮族自治区");
            add("海南省");
            add("重庆市");
            add("四川省");
            add("贵州省");
            add("云南省");
            add("西藏自治区");
            add("陕西省");
            add("甘肃省");
            add("青海省");
            add("宁夏回族自治区");
            add("新疆维吾尔自治区");
            add("台湾省");
            add("香港特别行政区");
            add("澳门特别行政区");
        }
    };

    /**
     * Filled by parseDivision; entry i holds the city names for PROVINCE entry i.
     */
    public static ArrayList<ArrayList<String>> CITY_LIST = new
            ArrayList<ArrayList<String>>();

    /**
     * Entry [i][j] holds the third-level names for city j of province i.
     */
    public static ArrayList<ArrayList<ArrayList<String>>> COUNTRY_LIST = new
            ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * A one-blank-item placeholder that keeps a picker column non-empty when a province or city
     * has no children.
     */
    private static ArrayList<String> EMPTY = new ArrayList<String>() {
        {
            add(" ");
        }
    };

    /**
     * Becomes true only after a loader reads non-empty text and parseDivision returns without
     * throwing.
     */
    private boolean available = false;

    /**
     * Runs on the first getInstance call, because the holder class is initialized once by the JVM,
     * and that initialization is thread-safe.
     */
    private AddrManager() {
        loadAddrDivisionFromLocal(AppContext.getInstance());
    }

    private static final class AddrManagerHolder {
        private static final AddrManager INSTANCE = new AddrManager();
    }

    public final static AddrManager getInstance() {
        return AddrManagerHolder.INSTANCE;
    }

    public final boolean isAvaiable() {
        return available;
    }

    /**
     * Hands over the three parallel lists and turns off cyclic scrolling on all three columns.
     */
    public final void setPickerOption(OptionsPickerView pickerView) {
        if (this.available) {
            pickerView.setPicker(PROVINCE, CITY_LIST, COUNTRY_LIST, true);
            pickerView.setCyclic(false, false, false);
        } else {
            Logger.error("AddrManager", "addr manager unavaiable");
        }
    }

    /**
     * Maps names back to indices by case-insensitive search, where the first match wins and any
     * level that is not found stays at 0. For example, if prov matches index 2 but city matches
     * nothing, the selection is (2, 0, 0). An empty country skips the third-level search. Any
     * exception is logged and no selection is set.
     */
    public final void setPickerOptionSelect(OptionsPickerView pickerView, String prov, String city, String country) {
        if (this.available) {
            try {
                int provPos = 0, cityPos = 0, countryPos = 0;
                int sizeP = PROVINCE.size();
                for (int i = 0; i < sizeP; i ++) {
                    if (PROVINCE.get(i).equalsIgnoreCase(prov)) {
                        provPos = i;
                        ArrayList<String> cityList = CITY_LIST.get(i);
                        int sizeCT = cityList.size();
                        for (int j = 0; j < sizeCT; j ++) {
                            if (cityList.get(j).equalsIgnoreCase(city)) {
                                cityPos = j;
                                if (!TextUtils.isEmpty(country)) {
                                    ArrayList<String> countryList = COUNTRY_LIST.get(i).get(j);
                                    int sizeCTY = countryList.size();
                                    for (int k = 0; k < sizeCTY; k ++) {
                                        if (countryList.get(k).equalsIgnoreCase(country)) {
                                            countryPos = k;
                                            break;
                                        }
                                    }
                                }
                                // Stops at the first matching city, whether or not the third level
                                // matched.
                                break;
                            }
                        }
                        break;
                    }
                }
                Logger.info("AddrManager", "setOptionSelect: " + prov + city + country
                        + ", pos: " + provPos + "," + cityPos + "; " + countryPos);
                pickerView.setSelectOptions(provPos, cityPos, countryPos);
            } catch (Exception e) {
                Logger.error("AddrManager", "set select error:" + e.getMessage());
            }
        } else {
            Logger.error("AddrManager", "addr manager unavaiable");
        }
    }

    /**
     * Any read or parse exception is logged here rather than thrown, and available then keeps its
     * previous value.
     */
    public final void loadAddrDivisionFromLocal(Context context) {
        Logger.debug("AddrManager", "[loadAddrDivisionFromLocal]...");
        try {
            String rawDivisionConfig = FileUtil.readAssetsFile(context, "addr_division_select.json");
            if (!TextUtils.isEmpty(rawDivisionConfig)) {
                parseDivision(rawDivisionConfig);
                this.available = true;
            }
        } catch (Exception e) {
            Logger.error("AddrManager", "[loadAddrDivisionFromLocal] err: " + e.getMessage());
        }
    }

    /**
     * Reads the same JSON format as the local loader, through ZipAppUtils.getStreamByUrl, and sets
     * available under the same conditions.
     */
    public final void loadAddrDivisionFromZcache() {
        Logger.debug("AddrManager", "[loadAddrDivisionFromZcache]...");
        try {
            String rawDivisionConfig =
                    ZipAppUtils.getStreamByUrl(
                            "https://g.alicdn.com/alicloud-app-h5/app-config-cache/1.0.1/addr_division_select.json");
            if (!TextUtils.isEmpty(rawDivisionConfig)) {
                parseDivision(rawDivisionConfig);
                this.available = true;
            }
        } catch (Exception e) {
            Logger.error("AddrManager", "[loadAddrDivisionFromZcache] err: " + e.getMessage());
        }
    }

    /**
     * Expects double-encoded JSON. The outer object maps section keys to string maps. The province
     * section holds, under one fixed key, a JSON string mapping each province to its city array.
     * The city section maps each city name to a JSON string array. A missing section throws
     * NullPointerException, which the loaders catch.
     */
    private static void parseDivision(String rawConfig) {
        Map<String, Map<String, String>> rawConfigMap = JSON.parseObject(rawConfig,
                new TypeReference<Map<String, Map<String, String>>>(){});

        if (rawConfigMap != null) {
            String provCity = rawConfigMap.get("invoice.address.selector.province").get("中国");
            Map<String, ArrayList<String>> provCityMap =
                    JSON.parseObject(provCity,
                            new TypeReference<Map<String, ArrayList<String>>>(){});

            Map<String, String> cityCountryMap
                    = rawConfigMap.get("invoice.address.selector.city");

            // Iterates PROVINCE rather than the parsed map, so provinces missing from the JSON
            // still get placeholder rows and extra JSON keys are ignored.
            int size = AddrManager.PROVINCE.size();
            for (int i = 0; i < size; i ++) {
                String prov = AddrManager.PROVINCE.get(i);
                ArrayList<String> provCityArray = provCityMap.get(prov);
                // Provinces with no or empty city arrays get one blank city, keeping indices aligned.
                if (provCityArray != null && provCityArray.size() > 0) {
                    AddrManager.CITY_LIST.add(i, provCityArray);
                    int sizeCity = provCityArray.size();
                    ArrayList<ArrayList<String>> cityCountryItem = new ArrayList<ArrayList<String>>(sizeCity);
                    for (int j = 0; j < sizeCity; j ++) {
                        String city = provCityArray.get(j);

                        // A city with no entry in the city section gets the shared EMPTY
                        // placeholder as its third level.
                        if (cityCountryMap.containsKey(city)) {
                            ArrayList<String> countys = JSON.parseObject(cityCountryMap.get(city),
                                    new TypeReference<ArrayList<String>>(){});
                            cityCountryItem.add(j, countys);
                        } else {
                            cityCountryItem.add(j, EMPTY);
                        }
                    }
                    Logger.info("division", prov + ":" + cityCountryItem.toString());
                    AddrManager.COUNTRY_LIST.add(i, cityCountryItem);
                } else {
                    // The city row gets its own copy of EMPTY, while the third-level row reuses
                    // the shared EMPTY instance.
                    AddrManager.CITY_LIST.add(i, new ArrayList<String>(EMPTY));
                    ArrayList<ArrayList<String>> emptyItem = new ArrayList<ArrayList<String>>(1);
                    emptyItem.add(EMPTY);
                    AddrManager.COUNTRY_LIST.add(i, emptyItem);
                }
            }
        }
    }
}
