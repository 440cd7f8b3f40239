package com.alibaba.aliyun.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * Extends the share library's DingCallBack without adding anything to it.
 */
public class DDShareActivity extends DingCallBack {

}
