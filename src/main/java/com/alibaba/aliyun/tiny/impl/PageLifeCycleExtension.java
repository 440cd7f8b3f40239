/*
 * Registers for page enter, exit, hide and show events and for init and finalize, but every
 * callback body is empty, so none of these events changes anything here. The JSON object passed to
 * onPageShow is ignored.
 */
package com.alibaba.aliyun.tiny.impl;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.fastjson.JSONObject;

public class PageLifeCycleExtension implements PageEnterPoint,
PageExitPoint,
PageHidePoint,
PageShowPoint{
    private static  final String TAG="PageLifeCycleExtension";
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageEnter(Page page) {

    }

    @Override
    public void onPageExit(Page page) {

    }

    @Override
    public void onPageHide(Page page) {

    }

    @Override
    public void onPageShow(Page page, JSONObject jsonObject) {

    }

}
