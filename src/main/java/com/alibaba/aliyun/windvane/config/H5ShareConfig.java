/*
 * Lists, in insertion order, the five share channels that the web share flow must always offer; an
 * instance initializer builds the list once, and it stays mutable.
 */
package com.alibaba.aliyun.windvane.config;

import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;

import java.util.ArrayList;
import java.util.List;

public class H5ShareConfig {


    //Windvane 分享中，需要保证的默认的渠道
    public static final List<String> DEFAULT_SHARE_PLATFORM = new ArrayList<String>(){
        {
            add(ShareServiceParams.SHARE_WECHAT);
            add(ShareServiceParams.SHARE_WXCIRCLE);
            add(ShareServiceParams.SHARE_DING);
            add(ShareServiceParams.SHARE_ALIPAY);
            add(ShareServiceParams.SHARE_WEIBO);
        }
    };

}
