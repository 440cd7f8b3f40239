/*
 * Picks the app's channel attribution from cached values when constructed: a stored jump channel
 * wins over the install ttid, each paired with its own timestamp, and both fields are null when
 * neither id is stored or the chosen timestamp is not a number.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;

public class ChannelInfo {
    public String channelId;

    public Long createTime;

    public ChannelInfo() {
        String install_ttid = CacheUtils.app.getString("app_channel_install_ttid", null);
        String install_timestamp = CacheUtils.app.getString("app_channel_install_timestamp", "0");
        String jump_channel = CacheUtils.app.getString("app_channel_jump_channel", null);
        String jump_timestamp = CacheUtils.app.getString("app_channel_jump_timestamp", "0");

        try {
            if (TextUtils.isEmpty(install_ttid) && TextUtils.isEmpty(jump_channel)) {
                channelId = null;
                createTime = null;
            } else if (!TextUtils.isEmpty(jump_channel)) {
                channelId = jump_channel;
                // A non-numeric stored timestamp makes parseLong throw, and the catch below then
                // clears both fields.
                createTime = Long.parseLong(jump_timestamp);
            } else {
                channelId = install_ttid;
                createTime = Long.parseLong(install_timestamp);
            }
        } catch (NumberFormatException e) {
            channelId = null;
            createTime = null;
        }
    }
}
