/*
 * Static helpers build the JSON request bodies for the security-center actions and format sizes
 * and durations. A lazily created singleton holds attribute data parsed from the bundled sas.json
 * asset. dealEventDescFromJson fills a per-event-type description template from that data with an
 * event's parameters. addItemViewWithDetailStr turns an event's detail JSON into name/value rows,
 * using per-type titles and labels from the asset when it has them. clear() drops the singleton,
 * so the next getInstance() parses the asset again.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasAttributeEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.arouter.utils.MapUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public final class SasManager {
    private static String TAG = "SasManager";
    private static SasManager mInstance = null;
    public static String ACTION_OPEN_SAS = "OpenSasService"; // 开通Sas服务
    public static String ACTION_ISSAS_OPENING = "IsSasServiceOpening"; // 是否开通Sas服务
    public static String ACTION_GET_SAS_USER_BUY_VERSION = "GetSasUserBuyVersion"; // 获取产品基础版, 专业版, 企业版
    public static String ACTION_GET_SAS_EVENTSTREND = "GetSasEventsTrend"; // 获取近n天的安全事件趋势
    public static String ACTION_GET_SAS_SECURITYEVENTCOUNT = "GetSasSecurityEventCount"; // 各种类型安全事件的最近n天的数量
    public static String ACTION_GET_SASEVENTSLIST = "GetSasEventsList"; // 获取安全事件列表
    public static String ACTION_GET_SASEVENTDETAIL = "GetSasEventDetail"; //获取安全事件详情
    public static int RC_OPEN_SUCCESS = 18;

    // <int, String> String为颜色值
    public static SparseArray<String> EventColorMap = new SparseArray<String>(12) {
        {
            // Keys 0 through 9 map to color strings; the initial capacity of 12 is more than these
            // ten entries need.
            put(Integer.valueOf(0), "#0072FF");
            put(Integer.valueOf(1), "#00D6F3");
            put(Integer.valueOf(2), "#18B8FF");
            put(Integer.valueOf(3), "#B0E4FC");
            put(Integer.valueOf(4), "#CCF9FE");
            put(Integer.valueOf(5), "#2D3ECD");
            put(Integer.valueOf(6), "#783EFF");
            put(Integer.valueOf(7), "#4D5ECC");
            put(Integer.valueOf(8), "#B0B7ED");
            put(Integer.valueOf(9), "#E3E4EC");
        }
    };

    /**
     * Built by string concatenation. Any category above zero adds a Category key, so -1 and 0 both
     * omit it; (40, 20, 3) gives {"Start": 40,"Limit": 20, "Category" : 3}.
     */
    public static String buildGetEventListParam(int start, int limit, int category) {
        if (category > 0) {
            return "{\"Start\": " + start + ",\"Limit\": " + limit + ", \"Category\" : " + category + "}";
        } else {
            return "{\"Start\": " + start + ",\"Limit\": " + limit + "}";
        }

    }

    public static String buildGetEventCountParam() {
        return "{\"Date\": 30}";
    }

    /**
     * The id is inserted without quotes or escaping.
     */
    public static String buildEventDetailParam(String itemId) {
        return "{\"EventId\": " + itemId + "}";
    }

    /**
     * Input must match the pattern exactly, with minutes but no seconds; anything that does not
     * parse yields an empty string.
     */
    public static String getDateTrim(final String date) {
        Date dt = DateUtil.parseDate(date, "yyyy-MM-dd'T'HH:mm'Z'");
        return dt == null ? "" : DateUtil.getDate(dt.getTime(), "yyyy-MM-dd HH:mm");
    }

    private SasAttributeEntity sasAttrEntity;

    /**
     * The asset is read and parsed once per instance; if the result is null, the lookup methods
     * fall back to empty maps.
     */
    private SasManager() {
    String file = FileUtil.readAssetsFile(AppContext.getInstance(), "sas.json");
        sasAttrEntity = JSON.parseObject(file, new TypeReference<SasAttributeEntity>() {});
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized SasManager getInstance() {
        if (mInstance == null) {
            mInstance = new SasManager();
        }
        return mInstance;
    }

    /**
     * Looks up the template for eventType, then replaces each {key} placeholder found in it with
     * the map value. DdosMbps goes through calculateMbps, DdosDurationSec through formatDateTime,
     * and other keys are copied raw; template "Host {Ip}" with Ip "x" gives "Host x".
     */
    public final String dealEventDescFromJson(String eventType,Map<String, String> map){
        Map<String, String> eventDescMap = new HashMap<String, String>();
        if(sasAttrEntity != null) {
             eventDescMap = sasAttrEntity.eventDesc;
        }

        String eventDescription =  null;
        if (!TextUtils.isEmpty(eventType) && eventDescMap != null) {
            eventDescription = eventDescMap.get(eventType);
        }

        if (!TextUtils.isEmpty(eventDescription) && !MapUtils.isEmpty(map)) {
            for (HashMap.Entry<String, String>entry : map.entrySet()) {
                // Every parameter is logged, including ones that match no placeholder.
                Log.d(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
                if (eventDescription.contains("{" + entry.getKey() + "}")) {
                    if (entry.getKey().equals("DdosMbps")) {
                        eventDescription = eventDescription.replace("{" + entry.getKey() + "}", calculateMbps(entry.getValue(), false));
                    } else if (entry.getKey().equals("DdosDurationSec")) {
                        eventDescription = eventDescription.replace("{" + entry.getKey() + "}", formatDateTime(entry.getValue()));
                    } else {
                        eventDescription = eventDescription.replace("{" + entry.getKey() + "}", entry.getValue());
                    }
                }
            }
        } else {
            // Null is returned both when there is no template and when the template exists but the
            // parameter map is empty.
            eventDescription = null;
        }

        return eventDescription;
    }

    /**
     * Only the static reference is dropped; callers still holding the old instance keep using its
     * parsed data.
     */
    public final void clear() {
        mInstance = null;
    }

    /**
     * Non-numeric input is returned unchanged; isBitUnit chooses convertMBps instead of
     * convertMB(value, true).
     */
    public static String calculateMbps(String data, boolean isBitUnit) {
        String result = data;

        try {
            long mDataLong = Long.parseLong(data);
            if (isBitUnit) {
                result = SizeConverter.convertMBps(mDataLong);
            } else {
                result = SizeConverter.convertMB(mDataLong, true);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts seconds into days, hours and minutes, and any leftover seconds round the minutes
     * up. 90061 is 1 day plus 3661 seconds, which gives 1 hour, 1 minute and 1 second, so the
     * minute becomes 2 and the output has one day, one hour and two minutes. Non-numeric input is
     * returned as is.
     */
    public static String formatDateTime(String data) {
        String mFinalFlow = data;
        try {
            long dataLong = Long.parseLong(data);
            long day = dataLong / (24 * 60 * 60);
            long leave1 = dataLong % (24 * 60 * 60);
            long hour = leave1 / (60 * 60);
            long leave2 = leave1 % (60 * 60);
            long minute = leave2 / (60);
            long second = leave2 % (60);
            if (second > 0) {
                minute += 1;
            }
            if (day > 0) {
                mFinalFlow = day + "天" + hour + "小时" + minute + "分钟";
            } else if (hour > 0) {
                mFinalFlow = hour + "小时" + minute + "分钟";
            } else if (minute >= 0) {
                mFinalFlow = minute + "分钟";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return mFinalFlow;
    }

    /**
     * Parses detailStr as a JSON object. With no configured detail map, or a missing layout or
     * inflater, every non-empty key is shown with its raw key as the label. Otherwise rows follow
     * the asset's title order for eventType, and an eventType with no entry adds no rows.
     */
    public final void addItemViewWithDetailStr(ViewGroup layout,LayoutInflater inflater, String detailStr, String eventType) {
    if (!TextUtils.isEmpty(detailStr)) {
        JSONObject jObject = JSON.parseObject(detailStr);
        Map<String, SasAttributeEntity.DetailItem> dmap = new HashMap<String, SasAttributeEntity.DetailItem>();
        if(sasAttrEntity != null) {
            dmap = sasAttrEntity.eventDetail;
        }

        if (layout == null || inflater == null || MapUtils.isEmpty(dmap)) {
            for(String key : jObject.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(jObject.getString(key))) {
                    View detailView = inflater.inflate(R.layout.item_sas_event_detail, null);
                    TextView mNameTV = (TextView) detailView.findViewById(R.id.name);
                    TextView mValueTV = (TextView) detailView.findViewById(R.id.value);
                    mNameTV.setText(key);
                    mValueTV.setText(jObject.getString(key));
                    layout.addView(detailView);
                }
            }
            return;
        }

        SasAttributeEntity.DetailItem detailItem = dmap.get(eventType);
        if (detailItem != null && CollectionUtils.isNotEmpty(detailItem.titles) && !MapUtils.isEmpty(detailItem.kvMap)) {
            for (String key : detailItem.titles) {
                // A title missing from the JSON reads as empty and is shown as "--".
                String mValue = jObject.getString(key);
                if (TextUtils.isEmpty(mValue)) {
                    // Empty values skip formatting, so the bps and pps rules apply only to values
                    // that are present.
                    mValue = "--";
                } else if (key.equals("hisMaxBps") || key.equals("maxbps")) {
                    // Bit-rate keys are converted in bit units; maxPps only gets a per-second
                    // count suffix.
                    mValue = calculateMbps(mValue, true);
                } else if (key.equals("maxPps")) {
                    mValue = mValue + "个/s";
                }

                View detailView = inflater.inflate(R.layout.item_sas_event_detail, null);
                TextView mNameTV = (TextView) detailView.findViewById(R.id.name);
                TextView mValueTV = (TextView) detailView.findViewById(R.id.value);
                String mName = detailItem.kvMap.get(key);
                // Titles with no label in kvMap are skipped, and the view just inflated for them
                // is discarded.
                if (TextUtils.isEmpty(mName)) {
                    continue;
                }
                mNameTV.setText(mName);
                mValueTV.setText(mValue);
                layout.addView(detailView);
            }
        }
    }
  }

}
