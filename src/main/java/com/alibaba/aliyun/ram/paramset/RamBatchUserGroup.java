/*
 * Holds the parameters for a batch request that links one user to groups given as a map of keys to
 * lists of strings. getId joins the API name, the user name and the flattened map with no
 * separators.
 */
package com.alibaba.aliyun.ram.paramset;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

/**
 * 关联用户组请求参数
 */
public class RamBatchUserGroup extends MtopParamSet {
    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamBatchUserGroup";
    }

    @Override
    public String getId() {
        // For example, user "u" with {"k": ["x", "y"]} gives the API name followed by "ukxy".
        return getApiName() + userName + getStringList();
    }

    public RamBatchUserGroup(String userName, Map<String, List<String>> groups) {
        this.userName = userName;
        this.groups = groups;
    }

    // 用户名
    public String userName;
    // 组列表信息
    public Map<String, List<String>> groups;

    private String getStringList() {

        if (groups == null) {
            // A null map leaves the id as the API name plus the user name.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<String>> item : groups.entrySet()) {
            stringBuilder.append(item.getKey());
            List<String> value = item.getValue();
            if (value != null) {
                for (String string : value) {
                    // Null or empty strings are skipped, and null lists under a key contribute
                    // only the key.
                    if (!TextUtils.isEmpty(string)) {
                        stringBuilder.append(string);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

}
