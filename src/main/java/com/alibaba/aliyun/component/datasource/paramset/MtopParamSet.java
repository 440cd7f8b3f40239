/*
 * Base for MTOP request parameter sets. It fixes the requester and parser ids at 1 and requires an
 * API name.
 */
package com.alibaba.aliyun.component.datasource.paramset;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 一般是mtop请求,默认mtop的requestId规定
 */
public abstract class MtopParamSet extends com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet {

    /**
     * Off by default; subclasses override this to return true.
     */
    public boolean needWua() {
        return false;
    }

    /**
     * Null by default, meaning no prebuilt request is supplied.
     */
    public MtopRequest getRawRequest() {
        return null;
    }
    @Override
    public int getRequesterId() {
        return 1;
    }

    @Override
    public int getParserId() {
        return 1;
    }

    public abstract String getApiName();
}
