/*
 * Routable provider that shares a title, text, link and image from an activity, reporting through
 * a UMeng listener.
 */
package com.alibaba.aliyun.base.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.umeng.socialize.UMShareListener;

public interface ShareService extends IProvider {
    void share(Activity activity, String title, String content, String url, String imgUrl, UMShareListener umShareListener);
}
