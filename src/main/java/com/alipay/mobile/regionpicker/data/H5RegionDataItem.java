/*
 * Turns region data into picker nodes and makes deep copies of the raw JSON array.
 * toPickerDataModel walks the item tree from the top down and builds one H5RegionPickerDataModel
 * per item, keeping the item itself on each node.
 */
package com.alipay.mobile.regionpicker.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.antui.model.PickerDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据项：id、名称和下一级列表（与 RegionRpcData 生成的结构一致）
 */
public class H5RegionDataItem {
    public String id;
    public String name;
    public List<H5RegionDataItem> subList;

    /**
     * 深拷贝，合并时不改动缓存中的数据
     */
    public static JSONArray cloneRegionData(JSONArray regionData) {
        if (regionData == null) {
            return null;
        }
        // Writing the array to JSON text and parsing it back gives a fresh tree, so later edits to
        // the copy leave the original alone.
        return JSON.parseArray(regionData.toJSONString());
    }

    /**
     * 转换为选择器的数据，每个节点带着自己的数据项
     */
    public static PickerDataModel toPickerDataModel(H5RegionDataItem item) {
        if (item == null) {
            return null;
        }
        H5RegionPickerDataModel model = new H5RegionPickerDataModel();
        model.name = item.name;
        model.dataItem = item;
        // An item without subList keeps a null subList on its node rather than an empty one. A
        // null entry in the list is skipped.
        if (item.subList != null) {
            model.subList = new ArrayList<>();
            for (H5RegionDataItem sub : item.subList) {
                PickerDataModel child = toPickerDataModel(sub);
                if (child != null) {
                    model.subList.add(child);
                }
            }
        }
        return model;
    }
}
