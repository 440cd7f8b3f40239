/*
 * A picker node that keeps its region item. buildModelMap indexes a node tree by the names joined
 * from the top down to each node.
 */
package com.alipay.mobile.regionpicker.data;

import com.alipay.mobile.antui.model.PickerDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择器节点，带着对应的省市区数据项
 */
public class H5RegionPickerDataModel extends PickerDataModel {
    public H5RegionDataItem dataItem;

    /**
     * 以逐级拼接的名称（"省"、"省市"、"省市区"）为key建立索引
     */
    public static Map<String, PickerDataModel> buildModelMap(List<PickerDataModel> models) {
        Map<String, PickerDataModel> map = new HashMap<>();
        put(map, "", models);
        return map;
    }

    private static void put(Map<String, PickerDataModel> map, String prefix, List<PickerDataModel> models) {
        if (models == null) {
            return;
        }
        for (PickerDataModel model : models) {
            if (model != null) {
                // For example, "Zhejiang" then "Hangzhou" gives the key "ZhejiangHangzhou". A
                // repeated key keeps the node put last.
                String key = prefix + model.name;
                map.put(key, model);
                put(map, key, model.subList);
            }
        }
    }
}
