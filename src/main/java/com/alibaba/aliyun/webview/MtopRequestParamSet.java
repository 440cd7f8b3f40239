/*
 * Adapts an MtopRequest to MtopParamSet: the API name and the raw request come directly from the
 * wrapped request, and the plugin passed in is only stored.
 */
package com.alibaba.aliyun.webview;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.h5.wvplugin.MtopWVPlugin;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.MtopRequest;

class MtopRequestParamSet extends MtopParamSet {
    final MtopWVPlugin plugin;
    final MtopRequest request;

    MtopRequestParamSet(MtopWVPlugin plugin, MtopRequest request) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public String getApiName() {
        return this.request.getApiName();
    }

    @Override
    public String getId() {
        // The id is the request's data string, so two requests with equal data get equal ids.
        return this.request.getData();
    }

    @Override
    public MtopRequest getRawRequest() {
        return this.request;
    }
}
