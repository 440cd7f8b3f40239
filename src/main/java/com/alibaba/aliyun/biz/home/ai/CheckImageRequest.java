package com.alibaba.aliyun.biz.home.ai;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;

/**
 * Asks the file-check URL whether an uploaded image may be used: a POST of the file id and type
 * (given as client request parameters); the answer's data is true when the image passed.
 */
public class CheckImageRequest extends HttpParamSet {

    public final String url;

    public CheckImageRequest(String url) {
        this.url = url;
    }

    @Override
    public String getId() {
        return url + "#" + getClientRequestParams();
    }

    @Override
    public Type getType() {
        return Type.POST;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
