/*
 * Holds the parameters for a batch policy request on one user, where each map key holds a list of
 * string maps. getId joins the API name, the user name and every inner pair written as key:value,
 * in iteration order.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

/**
 * 设置用户策略
 */
public class RamBatchUserPolicy extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamBatchUserPolicy";
    }

    @Override
    public String getId() {
        // For example, user "u" with {"k": [{"n": "p"}]} gives the API name followed by "ukn:p".
        return getApiName() + userName + getStringList();
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public RamBatchUserPolicy(String userName, Map<String, List<Map<String, String>>> policies) {
        this.userName = userName;
        this.policies = policies;
    }

    // 用户名
    public String userName;
    public Map<String, List<Map<String, String>>> policies;

    private String getStringList() {

        if (policies == null) {
            // A null policies map leaves the id as the API name plus the user name.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<Map<String, String>>> item : policies.entrySet()) {
            stringBuilder.append(item.getKey());
            List<Map<String, String>> value = item.getValue();
            // A null list contributes only its key, and pairs within an inner map are joined with
            // no separator.
            if (value != null) {
                for (Map<String, String> stringStringMap : value) {
                    for (Map.Entry<String, String> stringStringEntry : stringStringMap.entrySet()) {
                        if (stringStringEntry != null) {
                            stringBuilder.append(stringStringEntry.getKey()).append(":").append(stringStringEntry.getValue());
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }
}
