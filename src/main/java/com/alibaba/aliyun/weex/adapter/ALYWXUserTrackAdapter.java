package com.alibaba.aliyun.weex.adapter;

import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * The user-track adapter given to the Weex engine at start.
 */
public class ALYWXUserTrackAdapter implements IWXUserTrackAdapter {
}
