/*
 * A Weex page fragment whose reload defers entirely to the parent fragment.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import com.alibaba.aliyun.weex.activity.WXPageFragment;

public class AliyunProductPageFragment extends WXPageFragment {
    @Override
    public void onReload() {
        super.onReload();
    }
}
