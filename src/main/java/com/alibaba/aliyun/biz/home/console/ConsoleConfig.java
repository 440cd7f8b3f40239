/*
 * Holds console configuration as static state: fixed links for the market detail page and the
 * log-service bill views, plus white and black application lists read from the ViperUtils key
 * "application_white_list". initBlackWhiteList fills whiteList, blackList and all from that JSON
 * object, using parseStringList to turn each array into strings. It then sets blackWhiteInit,
 * which callers can check through isBlackWhiteInit before using the lists.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConsoleConfig
{

    public static boolean blackWhiteInit = false;
    public static List<String> whiteList;
    public static List<String> blackList;
    public static Boolean all;
    public static String miniAppCenter;
    public static final String MINI_APP_DETAIL_PREFIX = "https://m.aliyun.com/market/detail?productCode=";
    public static final String SLS_DETAIL_URL = "https://sls.console.aliyun.com/logmobile/project/bill-analysis-%1$s/dashboard/bill_summary_cn";
    public static final String SLS_OPEN_URL = "aliyun://forward/sign?target_=/miniapp/open&appId=6000000000102240";

    public static List<String> parseStringList(JSONArray jArray){
        // A missing or empty array yields null rather than an empty list.
        if (jArray == null || jArray.size() == 0 )
            return null;

        List<String> jList = new ArrayList<String>();
        try {
            for (int i = 0; i < jArray.size(); i++) {
                jList.add(jArray.getString(i));
            }
        }catch (Throwable th){}
        // If reading an element throws, the strings read so far are still returned.
        return jList;
    }

    public static void initBlackWhiteList(){
        JSONObject data = ViperUtils.getValueJSONObject("application_white_list");
        if (data != null){
            try {
                Boolean tall = data.getBoolean("all");
                whiteList = parseStringList(data.getJSONArray("white_list"));
                blackList = parseStringList(data.getJSONArray("black_list"));

                // all is assigned only after both lists are read, so a failure in any earlier read
                // leaves it at its previous value.
                all = tall;
            }catch(Exception e){

            }
            // Set whenever the config object exists, even if parsing threw, so true does not mean
            // the lists are non-null.
            blackWhiteInit = true;
        }
    }

    public static boolean isBlackWhiteInit(){
        return blackWhiteInit;
    }
}
