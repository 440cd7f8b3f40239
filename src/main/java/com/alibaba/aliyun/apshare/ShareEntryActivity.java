/*
 * Umeng share callback activity, used unchanged under this package.
 */
package com.alibaba.aliyun.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
