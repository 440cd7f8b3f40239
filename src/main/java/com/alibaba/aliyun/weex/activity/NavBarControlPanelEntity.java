/*
 * Holds one nav bar control panel item parsed from JSON, with two checks on its string fields.
 */
package com.alibaba.aliyun.weex.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class NavBarControlPanelEntity {
    public String title;
    public String icon;
    public String enable;
    public String iconType;
    /**
     * The JSON key "nodeRef" fills this field.
     */
    @JSONField(name = "nodeRef")
    public String wxNode;
    public String instanceId;

    /**
     * Enabled unless enable is exactly "false". A null or empty value counts as enabled, and so
     * does "False", because equals is case-sensitive.
     */
    public boolean isEnabled() {
        return (TextUtils.isEmpty(enable) || !enable.equals("false"));
    }

    /**
     * Ignores enable, so an item with only enable set still counts as null.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(icon) && TextUtils.isEmpty(iconType) && TextUtils.isEmpty(wxNode) && TextUtils.isEmpty(instanceId);
    }
}
