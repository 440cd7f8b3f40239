/*
 * Opens a URL requested by a Weex page by handing it to the app router with no extra arguments;
 * null or empty URLs are dropped without notice.
 */
package com.alibaba.aliyun.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.android.utils.router.RouterHelper;

public class ALYWXEventAdapter implements IEventModuleAdapter {

    @Override
    public void openURL(Context context, String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        RouterHelper.commonNavigator(context, url, null);
    }
}
