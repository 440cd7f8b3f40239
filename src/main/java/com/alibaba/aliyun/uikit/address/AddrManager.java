/*
 * Builds three parallel lists for a province/city/district picker from a bundled JSON asset and
 * passes them to an OptionsPickerView. The constructor reads the asset, and parseDivision fills
 * the static CITY_LIST and COUNTRY_LIST in PROVINCE order. As a result, CITY_LIST.get(i) belongs
 * to PROVINCE.get(i), and COUNTRY_LIST.get(i).get(j) belongs to city j of that province. The
 * available flag is set only after a full parse, and both picker methods only log while it is
 * false. getInstance creates one shared instance on its first call and returns it afterwards.
 */
package com.alibaba.aliyun.uikit.address;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Map;

/**
 * 地址管理器，请直接使用 PickerView，直接集成地址全局信息
 * 用户指定地址，可以使用 setPickerOptionSelect
 */
public class AddrManager {
  public static final String TAG = "AddrManager";

  public final static String ADDR_DIVISION_URL = "https://cdn.example/app-h5/app-config-cache/1.0.1/addr_division_select.json";
  public final static String ADDR_DIVISION_FILE = "addr_division_select.json";

  public static final String PROVINCE_KEY = "invoice.address.selector.province";
  public static final String CITY_KEY = "invoice.address.selector.city";

  /**
   * This order fixes the province index used by every list and by the picker positions.
   * parseDivision looks up each name as a key in the JSON, so a name must match the data's
   * spelling exactly.
   */
  public final static ArrayList<String> PROVINCE = new ArrayList<String>(34) {
    {
      add("北京市");//0
      add("天津市");//1
      add("河北省");//2
      add("山西省");//3
      add("内蒙古自治区");//4
      add("辽宁省");//5
      add("吉林省");//6
      add("黑龙江省");//7
      add("上海市");//8
      add("江苏省");//9
      add("浙江省");//10
      add("安徽省");//11
      add("福建省");//12
      add("江西省");//13
      add("山东省");//14
      add("河南省");//15
      add("湖北省");//16
      add("湖南省");//17
      add("广东省");//18
      add("广西壮族自治区");// 19
      add("海南省");//20
      add("重庆市");//21
      add("四川省");//22
      add("贵州省");//23
      add("云南省");//24
      add("西藏自治区");//25
      add("陕西省");//26
      add("甘肃省");//27
      add("青海省");//28
      add("宁夏回族自治区");//29
      add("新疆维吾尔自治区");//30
      add("台湾省");//31
      add("香港特别行政区");//32
      add("澳门特别行政区");//33
    }
  };

  /**
   * parseDivision fills this with one entry per PROVINCE index, either that province's city list
   * or a copy of EMPTY_CITY_LIST.
   */
  public static ArrayList<ArrayList<String>> CITY_LIST = new ArrayList<>();
  //三级联动效果
  public static ArrayList<ArrayList<ArrayList<String>>> COUNTRY_LIST = new ArrayList<>();

  /**
   * Holds one blank entry used where the data has no cities or districts, so each picker column
   * still gets one row.
   */
  public static ArrayList<String> EMPTY_CITY_LIST = new ArrayList<String>() {{
    add(" ");
  }};

  public static AddrManager instance = null;
  public boolean available = false;

  public AddrManager(Context context) {
    loadAddrDivisionFromLocal(context);
  }

  /**
   * Expects the PROVINCE_KEY entry to map "中国" to a JSON string of province-to-city arrays, and
   * the CITY_KEY entry to map each city name to a JSON string of district names. A null parse
   * result returns with nothing changed; a missing key or a malformed inner string throws out of
   * this method.
   */
  public static void parseDivision(String content) {
    Map<String, Map<String, String>> cfgMap = JSON.parseObject(content,
        new TypeReference<Map<String, Map<String, String>>>() {
        });
    if (cfgMap == null) {
      return;
    }
    // 省级数据
    Map<String, String> pMap = cfgMap.get(PROVINCE_KEY);
    Map<String, ArrayList<String>> provinceMap = JSON.parseObject(pMap.get("中国"),
        new TypeReference<Map<String, ArrayList<String>>>() {
        });
    // 市级数据
    Map<String, String> cityCfgMap = cfgMap.get(CITY_KEY);

    // 解析出省对应的市级列表
    int provinceSize = PROVINCE.size();
    for (int i = 0; i < provinceSize; i++) {
      String key = PROVINCE.get(i);
      ArrayList<String> cityOfProvince = provinceMap.get(key);
      // A province that is absent or has no cities gets one blank city with one blank district.
      // This keeps index i filled, so later provinces keep their positions.
      if (cityOfProvince == null || cityOfProvince.size() <= 0) {
        CITY_LIST.add(i, new ArrayList<>(EMPTY_CITY_LIST));
        ArrayList<ArrayList<String>> emptyCountry = new ArrayList<>(1);
        emptyCountry.add(EMPTY_CITY_LIST);
        COUNTRY_LIST.add(i, emptyCountry);
        continue;
      }
      CITY_LIST.add(i, cityOfProvince);
      // 根据市级列表解析每个列表的区级列表
      ArrayList<ArrayList<String>> countryList = new ArrayList<>(cityOfProvince.size());
      int citySize = cityOfProvince.size();
      for (int j = 0; j < citySize; j++) {
        String country = cityOfProvince.get(j);
        ArrayList<String> countryEnList = null;
        // A city missing from the city map gets the blank list. For example, cities [A, B] where
        // only A has districts yield [A's districts, [" "]].
        if (cityCfgMap.containsKey(country)) {
          countryEnList =
              JSON.parseObject(cityCfgMap.get(country), new TypeReference<ArrayList<String>>() {
              });
          countryList.add(j, countryEnList);
        } else {
          countryList.add(j, EMPTY_CITY_LIST);
        }
      }
      Logger.info("division", key + ":" + countryList.toString());
      COUNTRY_LIST.add(i, countryList);
    }
  }

  public final static AddrManager getInstance(Context context) {
    if (instance == null) {
      instance = new AddrManager(context);
    }
    return instance;
  }

  public boolean isAvaiable() {
    return available;
  }

  /**
   * Leaves available false when the asset is empty or when reading or parsing throws; the
   * exception is only logged.
   */
  public void loadAddrDivisionFromLocal(Context c) {
    Logger.debug(TAG, "[loadAddrDivisionFromLocal]...");
    try {
      String content = FileUtil.readAssetsFile(c, ADDR_DIVISION_FILE);
      if (TextUtils.isEmpty(content)) {
        return;
      }
      parseDivision(content);
      available = true;
    } catch (Exception e) {
      Logger.error(TAG, "[loadAddrDivisionFromLocal] err: " + e.getMessage());
    }
  }

  public void setPickerOption(OptionsPickerView pview) {
    if (available) {
      pview.setPicker(PROVINCE, CITY_LIST, COUNTRY_LIST, true);
      pview.setCyclic(false, false, false);
    } else {
      Logger.error(TAG, "addr manager unavaiable");
    }
  }

  /**
   * Finds picker positions by case-insensitive name matching, and any level not found stays at 0.
   * For example, ("浙江省", the city at index 2, an empty district) selects 10, 2, 0. The search
   * stops as soon as a city matches, whether or not its district is found.
   */
  public void setPickerOptionSelect(OptionsPickerView pview, String provinceStr, String cityStr,
      String countryStr) {
    if (!available) {
      Logger.error(TAG, "addr manager unavaiable");
      return;
    }
    try {
      int provinceIndex = 0;
      int cityIndex = 0;
      int countryIndex = 0;

      // match ignoring case
      boolean matched = false;
      for (int i = 0, size = PROVINCE.size(); i < size && !matched; i++) {

        String province = PROVINCE.get(i);
        if (province.equalsIgnoreCase(provinceStr)) {
          provinceIndex = i;
          ArrayList<String> cityListOfProvince = CITY_LIST.get(provinceIndex);
          for (int j = 0, citySize = cityListOfProvince.size(); j < citySize && !matched; j++) {
            String city = cityListOfProvince.get(j);
            if (city.equalsIgnoreCase(cityStr)) {
              cityIndex = j;
              // An empty district string skips the district search and leaves countryIndex at 0.
              if (!TextUtils.isEmpty(countryStr)) {
                ArrayList<String> countryList = COUNTRY_LIST.get(provinceIndex).get(cityIndex);
                int countryNum = countryList.size();
                for (int k = 0; k < countryNum; k++) {
                  if (countryList.get(k).equalsIgnoreCase(countryStr)) {
                    countryIndex = k;
                    matched = true;
                    break;
                  }
                }
              }
              matched = true;
            }
          }
        }
      }
      Logger.info(TAG, "setOptionSelect: " + provinceStr + cityStr + countryStr + ", pos: "
          + provinceIndex + "," + cityIndex + "; " + countryIndex);
      pview.setSelectOptions(provinceIndex, cityIndex, countryIndex);
    } catch (Exception e) {
      Logger.error(TAG, "set select error:" + e.getMessage());
    }
  }


}
