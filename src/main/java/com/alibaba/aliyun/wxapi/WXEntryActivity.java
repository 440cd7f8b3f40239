package com.alibaba.aliyun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Empty subclass that inherits all callback handling from Umeng's WXCallbackActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {


}
