/*
 * Handles the regionPicker bridge call. It loads province, city and district data off the main
 * thread and, when the caller passes mergeOptions, merges its update, add and remove entries into
 * the data. It then turns the tree into PickerDataModel lists plus a lookup map and shows a bottom
 * cascade picker on the main thread. The event and bridge context are carried through the worker
 * and main-thread runnables into the picker callbacks, where the answer is sent. A start time
 * stamped into the event parameters on arrival is read back just before the picker shows to log
 * launch latency.
 */
package com.alipay.mobile.regionpicker.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.model.PickerDataModel;
import com.alipay.mobile.antui.picker.AUCascadePicker4Bottom;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.map.log.MapLoggerFactory;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;
import com.alipay.mobile.regionpicker.data.H5RegionDataItem;
import com.alipay.mobile.regionpicker.data.H5RegionDataProvider;
import com.alipay.mobile.regionpicker.data.H5RegionPickerDataModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 省市区选择插件
 */
public class H5PickRegionPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action is what routes regionPicker events to handleEvent below.
        filter.addAction(API_PICKER);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        String action = event.getAction();
        if (API_PICKER.equals(action)) {
            if (event != null && event.getParam() != null) {
                // Read back by logLaunchTime, which logs nothing when this stamp is missing.
                event.getParam().put("JSAPI.startTime", System.currentTimeMillis());
            }

            // Read once on the calling thread before the hop; null when absent, which skips the
            // merge entirely.
            final JSONObject mergeOptions = H5Utils.getJSONObject(event.getParam(), "mergeOptions", null);

            // 异步加载数据
            H5Utils.runNotOnMain("IO", new Runnable() {
                @Override
                public void run() {
                    // 加载省市区数据
                    H5RegionDataProvider.INSTANCE.loadRegionData(new H5RegionDataProvider.H5RegionDataCallback() {
                        @Override
                        public void onRegionDataLoaded(JSONArray regionData) {
                            // 合并数据
                            if (mergeOptions != null) {
                                try {
                                    // If either step throws, the error is only logged and
                                    // regionData keeps the last value assigned, so the picker
                                    // still opens with unmerged or partly processed data.
                                    regionData = H5RegionDataItem.cloneRegionData(regionData);
                                    regionData = H5RegionDataProvider.INSTANCE.mergeRegionData(regionData, parseMergeOptions(mergeOptions));
                                } catch (Exception e) {
                                    H5Log.e(LOG_TAG, e);
                                }
                            }

                            // 数据结构转换
                            final List<PickerDataModel> pickerModels = regionData != null ? toPickerModels(regionData) : null;
                            // The map is built from the list before showPicker inserts any custom
                            // item into it.
                            final Map<String, PickerDataModel> regionDataMap = H5RegionPickerDataModel.buildModelMap(pickerModels);

                            // 展示弹窗需要在主线程
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The picker dialog is created and shown from the main looper, so the
                            // worker posts the rest of the work back there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An exception here is logged and answered with an
                                        // error on the bridge.
                                        showPicker(event, context, pickerModels, regionDataMap);
                                    } catch (Exception e) {
                                        H5Log.e(LOG_TAG, e);
                                        context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
                                    }
                                }
                            });
                        }
                    });
                }
            });
            // Returning true claims the event; the answer is sent later through context, from the
            // posted runnable or the picker callbacks.
            return true;
        }
        return super.handleEvent(event, context);
    }

    // 弹出弹窗（主线程）
    private void showPicker(final H5Event event, final H5BridgeContext context,
                            final List<PickerDataModel> pickerModels,
                            final Map<String, PickerDataModel> regionDataMap) {
        // Runs on the main thread. Each early return answers the bridge with an error so the call
        // does not go unanswered. A finishing or destroyed activity is refused because the dialog
        // would be attached to it.
        if (pickerModels == null) {
            H5Log.e(LOG_TAG, "load data is null");
            context.sendError(10002, "加载数据错误");
            return;
        }

        Activity activity = event.getActivity();
        if (activity == null) {
            H5Log.e(LOG_TAG, "activity is null");
            context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            H5Log.e(LOG_TAG, "activity is destroyed");
            context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
            return;
        }

        final JSONObject param = event.getParam();
        // Shared by the pick and dismiss callbacks below; it is only ever set to true.
        final AtomicBoolean picked = new AtomicBoolean(false);

        // 标题
        String title = H5Utils.getString(param, PARAM_TITLE);

        AUCascadePicker4Bottom pickerView = new AUCascadePicker4Bottom(activity);
        pickerView.setTitleText(TextUtils.isEmpty(title) ? "选择地区" : title);

        // 插入自定义选项
        String customItem = H5Utils.getString(param, PARAM_CUSTOM_ITEM);
        if (!TextUtils.isEmpty(customItem)) {
            // Changes pickerModels in place at every level before it is handed to the picker.
            insertCustomItem(pickerModels, customItem, 0);
        }

        // 设置数据
        pickerView.setDateData(pickerModels);

        // 设置选中值
        JSONArray selectedItem = H5Utils.getJSONArray(param, PARAM_SELECTED_ITEM, null);
        // Null when selectedItem is absent, in which case the picker keeps its own default
        // selection.
        PickerDataModel selectedModel = buildSelectedModel(selectedItem);
        if (selectedModel != null) {
            pickerView.setSelectedItem(selectedModel);
        }

        // 选择回调
        pickerView.setOnLinkagePickerListener(new AUCascadePicker4Bottom.OnLinkagePickerListener() {
            @Override
            public void onLinkagePicked(PickerDataModel model) {
                H5Log.d(LOG_TAG, "onLinkagePicked");
                // Set before any reply so that onDismiss, if it runs after a pick, sees true and
                // does not also send the cancel error.
                picked.set(true);
                if (model == null) {
                    context.sendError(10001, "没有选择数据");
                } else {
                    try {
                        // Builds the result from the picked model and the map made before the
                        // custom items were inserted.
                        JSONObject result = buildBridgeResult(model, regionDataMap);
                        context.sendBridgeResult(result);
                    } catch (Exception e) {
                        H5Log.e(LOG_TAG, e);
                        context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
                    }
                }
            }
        });

        // 取消回调
        pickerView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                H5Log.d(LOG_TAG, "onDismiss");
                // Reached when the dialog closes without any pick, which answers with error 11.
                if (!picked.get()) {
                    context.sendError(11, "取消选择");
                }
            }
        });

        // 记录启动耗时
        logLaunchTime(event);

        // 展示弹窗
        pickerView.show();
    }

    /**
     * Logs the milliseconds from the JSAPI.startTime stamp to now, and nothing when the stamp is
     * missing or not positive. For example, a stamp of 1,000 and a current time of 1,250 log 250.
     * It is called just before show(), so the span covers data loading and model building.
     */
    protected void logLaunchTime(H5Event event) {
        long startTime = H5Utils.getLong(event.getParam(), "JSAPI.startTime");
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            MapLoggerFactory.getPerformanceLogger().logJsApiLaunchTime(event.getActivity(), TinyAppParamUtils.getAppId(event), API_PICKER, endTime - startTime);
        }
    }

    /**
     * 构建合并的配置信息，以ID为key
     */
    private Map<String, Object> parseMergeOptions(JSONObject options) {
        // Gathers the update, add and remove arrays, in that order, into one map keyed by id. A
        // later put replaces an earlier one, so for an id found in both add and remove the remove
        // entry wins, while the LinkedHashMap keeps the position of that id's first insertion.
        // Entries that are null or have no id are skipped. Each kept JSONObject from the caller's
        // options is changed in place.
        Map<String, Object> mergeOptions = new LinkedHashMap<>();
        if (options != null) {
            JSONArray array = options.getJSONArray(KEY_MERGE_UPDATE);
            if (array != null) {
                for (int i = 0, size = array.size(); i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        String id = item.getString(MERGE_CITY_ID);
                        if (id != null) {
                            // 数据类型
                            item.put(MERGE_CITY_TYPE, String.valueOf(MERGE_TYPE_UPDATE));
                            mergeOptions.put(id, item);
                        }
                    }
                }
            }

            array = options.getJSONArray(KEY_MERGE_ADD);
            if (array != null) {
                for (int i = 0, size = array.size(); i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        String id = item.getString(MERGE_CITY_ID);
                        if (id != null) {
                            // 数据类型
                            item.put(MERGE_CITY_TYPE, String.valueOf(MERGE_TYPE_ADD));
                            // Add entries with an empty or missing pid get "1", and those with an
                            // empty or missing nextId get "-1".
                            if (TextUtils.isEmpty(item.getString(MERGE_CITY_PID))) {
                                item.put(MERGE_CITY_PID, "1");
                            }
                            if (TextUtils.isEmpty(item.getString(MERGE_CITY_NEXT_ID))) {
                                item.put(MERGE_CITY_NEXT_ID, "-1");
                            }
                            mergeOptions.put(id, item);
                        }
                    }
                }
            }

            array = options.getJSONArray(KEY_MERGE_REMOVE);
            if (array != null) {
                for (int i = 0, size = array.size(); i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        String id = item.getString(MERGE_CITY_ID);
                        if (id != null) {
                            // 数据类型
                            item.put(MERGE_CITY_TYPE, String.valueOf(MERGE_TYPE_UPDATE));
                            item.put(MERGE_CITY_NAME, "");
                            mergeOptions.put(id, item);
                        }
                    }
                }
            }
        }
        return mergeOptions;
    }

    /**
     * RegionData转换为PickerDataModel
     */
    private List<PickerDataModel> toPickerModels(JSONArray regionData) {
        // Wraps the array as the subList of a root object so that fastjson binds the whole list as
        // the children of one H5RegionDataItem; the converted root's children are returned. Any
        // exception gives null.
        if (regionData == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("subList", regionData); // 包装为对象后再转换为model
            H5RegionDataItem item = JSON.toJavaObject(data, H5RegionDataItem.class);
            PickerDataModel model = H5RegionDataItem.toPickerDataModel(item);
            return model.subList;
        } catch (Exception e) {
            H5Log.e(LOG_TAG, e);
            return null;
        }
    }

    /**
     * 通过结果的model构建jsapi返回
     */
    private JSONObject buildBridgeResult(PickerDataModel model, Map<String, PickerDataModel> regionDataMap) {
        // Starts from the picked model and follows the first child at each level, collecting each
        // node's name into data.
        JSONArray data = new JSONArray();
        // 构建级联的元素
        PickerDataModel tmp = model;
        while (tmp != null) {
            data.add(tmp.name);
            if (tmp.subList != null && !tmp.subList.isEmpty()) {
                tmp = tmp.subList.get(0);
            } else {
                tmp = null;
            }
        }

        JSONArray code = new JSONArray();
        StringBuilder builder = new StringBuilder();
        // Looks up regionDataMap with the names joined so far: names [A, B, C] give the keys "A",
        // "AB" and "ABC". A hit on an H5RegionPickerDataModel adds its dataItem id. A missing map,
        // a missing key, another model type or a null dataItem each add "", so code has as many
        // entries as data.
        for (int i = 0, size = data.size(); i < size; i++) {
            builder.append(data.getString(i));
            PickerDataModel regionModel = regionDataMap != null ? regionDataMap.get(builder.toString()) : null;
            if (regionModel instanceof H5RegionPickerDataModel) {
                H5RegionPickerDataModel pickerModel = (H5RegionPickerDataModel) regionModel;
                String id = pickerModel.dataItem != null ? pickerModel.dataItem.id : "";
                // 构建级联的code
                code.add(id);
            } else {
                code.add("");
            }
        }

        JSONObject result = new JSONObject();
        result.put("data", data);
        result.put("code", code);
        return result;
    }

    /**
     * JSONArray转换为PickerDataModel，作为选中项传进去
     */
    private PickerDataModel buildSelectedModel(JSONArray jsonArray) {
        // Turns a list of names into a single chain. For example, [A, B, C] returns A, whose
        // subList holds only B, whose subList holds only C; C's subList is empty. An empty array
        // returns null, as a null one does.
        if (jsonArray == null) {
            return null;
        }
        PickerDataModel parent = null;
        int size = jsonArray.size();
        PickerDataModel head = null;
        for (int i = 0; i < size; i++) {
            PickerDataModel child = new PickerDataModel();
            child.name = jsonArray.getString(i);
            child.subList = new ArrayList<>();
            if (parent == null) {
                head = child;
            } else {
                parent.subList.add(child);
            }
            parent = child;
        }
        return head;
    }

    /**
     * 将自定义数据插入到第一条
     */
    private void insertCustomItem(List<PickerDataModel> datas, String customItem, int index) {
        // Puts customItem at the front of every list in the first three levels. Existing children
        // are recursed into first, so the chain added afterwards at this level, 3 minus index
        // nodes deep, is not visited again. For example, [P[C[D]]] with X becomes [X[X[X]],
        // P[X[X], C[X, D]]]. Missing subLists on existing nodes are created empty.
        if (datas == null || index >= 3) {
            return;
        }

        for (PickerDataModel data : datas) {
            if (data != null) {
                if (data.subList == null) {
                    data.subList = new ArrayList<>();
                }
                insertCustomItem(data.subList, customItem, index + 1);
            }
        }
        List<PickerDataModel> tmp = datas;
        // Each new node goes to position 0 of the previous new node's empty subList, forming a
        // chain down to the third level.
        for (int i = index; i < 3; i++) {
            PickerDataModel child = new PickerDataModel();
            child.name = customItem;
            tmp.add(0, child);

            child.subList = new ArrayList<>();
            tmp = child.subList;
        }
    }

    //================== constants =====================

    // 日志 Tag
    private static final String LOG_TAG = "H5PickRegionPlugin";
    // 插件api名
    private static final String API_PICKER = "regionPicker";
    // 标题
    private static final String PARAM_TITLE = "title";
    // 自定义项
    private static final String PARAM_CUSTOM_ITEM = "customItem";
    // 选中的项
    private static final String PARAM_SELECTED_ITEM = "selectedItem";
    // 合并参数
    private static final String KEY_MERGE_ADD = "add";
    private static final String KEY_MERGE_REMOVE = "remove";
    private static final String KEY_MERGE_UPDATE = "update";
    // 类别
    private static final int MERGE_TYPE_ADD = 1;
    /**
     * Written into merge entries as the strings "1" and "0"; remove entries also carry the update
     * value.
     */
    private static final int MERGE_TYPE_UPDATE = 0;
    // 城市id
    private static final String MERGE_CITY_ID = "id";
    // 城市名称
    private static final String MERGE_CITY_NAME = "name";
    // 城市上级id
    private static final String MERGE_CITY_PID = "pid";
    // 下一个城市id
    private static final String MERGE_CITY_NEXT_ID = "nextId";
    // 城市类别
    private static final String MERGE_CITY_TYPE = "type";

}
