/*
 * Builds the install channel from cached app values. A jump channel wins over the install ttid,
 * and each is paired with its own timestamp. When both channels are empty, or the chosen timestamp
 * is not a number, channelId and createTime both end up null.
 */
package com.alibaba.aliyun.component.datasource.paramset.products;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;

public class ChannelInfo {
    public String channelId;
    public Long createTime;

    public ChannelInfo() {
//获取数据
        String releaseChannelId = CacheUtils.app.getString("app_channel_install_ttid", null);
        // Missing timestamps default to 0, so a channel with no stored time gets createTime 0
        // rather than null.
        String timestamp = CacheUtils.app.getString("app_channel_install_timestamp", "0");
        String accsChannel = CacheUtils.app.getString("app_channel_jump_channel", null);
        String accsChannelTimestamp = CacheUtils.app.getString("app_channel_jump_timestamp", "0");
        try {
//如果都为空
            if (TextUtils.isEmpty(releaseChannelId) && TextUtils.isEmpty(accsChannel)) {
                channelId = null;
                createTime = null;
                return;
            }
//如果accsChannel有值，优先使用
            if (!TextUtils.isEmpty(accsChannel)) {
                channelId = accsChannel;
                createTime = Long.parseLong(accsChannelTimestamp);
                return;
            }
//否则使用releaseChannelId
            channelId = releaseChannelId;
            createTime = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            channelId = null;
            createTime = null;
        }
    }
}
