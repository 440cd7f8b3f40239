/*
 * Holds the parameters for a batch group-membership request: one group name and a map whose keys
 * each carry a list of user names. getId concatenates the API name, the group name and a flattened
 * form of the map with no separators, so equal inputs give equal ids.
 */
package com.alibaba.aliyun.ram.paramset;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

/**
 * 批量设置用户组成员参数
 */
public class RamBatchGroupMember extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamBatchGroupMember";
    }

    @Override
    public String getId() {
        // For example, group "g" with map {"k": ["a", "", "b"]} gives the API name followed by
        // "gkab".
        return getApiName() + groupName + getStringList();
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public RamBatchGroupMember(String groupName, Map<String, List<String>> userNames) {
        this.groupName = groupName;
        this.userNames = userNames;
    }

    // 组名
    public String groupName;
    // 组员信息
    public Map<String, List<String>> userNames;

    private String getStringList() {

        if (userNames == null) {
            // With no map, the id is just the API name plus the group name.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Entries are appended in the map's own iteration order, and null lists or empty names are
        // skipped.
        for (Map.Entry<String, List<String>> item : userNames.entrySet()) {
            stringBuilder.append(item.getKey());
            List<String> value = item.getValue();
            if (value != null) {
                for (String string : value) {
                    if (!TextUtils.isEmpty(string)) {
                        stringBuilder.append(string);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }
}
