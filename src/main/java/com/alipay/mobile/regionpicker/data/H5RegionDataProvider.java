/*
 * Provides the region tree and edits it. loadRegionData fetches the array on the caller's thread
 * and hands it to the callback. mergeRegionData then applies the page's options to an array in
 * place, using holder, find and indexOf to find items by id at any depth.
 */
package com.alipay.mobile.regionpicker.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.regionpicker.rpc.RegionRpcData;

import java.util.Map;

/**
 * 省市区数据：读取（缓存或接口）及按页面给的配置合并
 */
public enum H5RegionDataProvider {
    /**
     * The enum's single constant makes the provider one shared instance.
     */
    INSTANCE;

    public interface H5RegionDataCallback {
        void onRegionDataLoaded(JSONArray regionData);
    }

    // 合并时新增项的默认上级，表示第一级（省）
    private static final String ROOT_ID = "1";
    // 新增项排在最后
    private static final String NO_NEXT_ID = "-1";

    /**
     * 加载数据（在调用线程执行），没有数据时回调null
     */
    public void loadRegionData(H5RegionDataCallback callback) {
        JSONArray data = RegionRpcData.loadRegionData(LauncherApplicationAgent.getInstance().getApplicationContext());
        // An empty array reaches the callback as null, so the caller handles "no data" in one
        // place.
        callback.onRegionDataLoaded(data != null && data.size() > 0 ? data : null);
    }

    /**
     * 按id合并：type 0 改名（名称为空则删除），type 1 加到 pid 下、id 为 nextId 的项之前
     */
    public JSONArray mergeRegionData(JSONArray regionData, Map<String, Object> mergeOptions) {
        // The array is changed in place and also returned. Pass a copy from cloneRegionData when
        // the original must stay as it was.
        if (regionData == null || mergeOptions == null) {
            return regionData;
        }
        for (Map.Entry<String, Object> entry : mergeOptions.entrySet()) {
            // Each option's key is the id of the item it adds or edits, and its value must be a
            // JSONObject.
            JSONObject option = (JSONObject) entry.getValue();
            String name = option.getString("name");
            // Only type "1" adds an item. Any other type, including a missing one, renames or
            // deletes.
            if ("1".equals(option.getString("type"))) {
                String pid = option.getString("pid");
                JSONArray siblings = regionData;
                // A pid of "1" adds at the top level. Any other pid is searched at every depth,
                // and an option whose parent is not found is skipped.
                if (!ROOT_ID.equals(pid)) {
                    JSONObject parent = find(regionData, pid);
                    if (parent == null) {
                        continue;
                    }
                    siblings = parent.getJSONArray("subList");
                    if (siblings == null) {
                        siblings = new JSONArray();
                        parent.put("subList", siblings);
                    }
                }
                JSONObject item = new JSONObject();
                item.put("id", entry.getKey());
                item.put("name", name);
                String nextId = option.getString("nextId");
                // For example, with siblings [A, B, C] and nextId B, at is 1 and the list becomes
                // [A, new, B, C]. A nextId of "-1" or one not found appends the item at the end.
                int at = NO_NEXT_ID.equals(nextId) ? -1 : indexOf(siblings, nextId);
                siblings.add(at < 0 ? siblings.size() : at, item);
            } else {
                // An id found at no level skips the option, so at below is never -1.
                JSONArray siblings = holder(regionData, entry.getKey());
                if (siblings == null) {
                    continue;
                }
                int at = indexOf(siblings, entry.getKey());
                // A null or empty name removes the item together with its whole subList.
                if (TextUtils.isEmpty(name)) {
                    siblings.remove(at);
                } else {
                    siblings.getJSONObject(at).put("name", name);
                }
            }
        }
        return regionData;
    }

    /**
     * Scans the list in order and returns the first match, or -1. A null id matches nothing.
     */
    private static int indexOf(JSONArray items, String id) {
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item != null && id != null && id.equals(item.getString("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The list that holds the item with this id, at any level. */
    private static JSONArray holder(JSONArray items, String id) {
        if (items == null) {
            return null;
        }
        // The list is checked before its children, and children are searched depth-first, so the
        // first holder in that order wins.
        if (indexOf(items, id) >= 0) {
            return items;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray found = item == null ? null : holder(item.getJSONArray("subList"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray items, String id) {
        JSONArray holder = holder(items, id);
        return holder == null ? null : holder.getJSONObject(indexOf(holder, id));
    }
}
