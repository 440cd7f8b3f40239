/*
 * Wraps one endpoint string as a GET parameter set for the HttpParamSet base, and uses that same
 * string as both the request id and the URL.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;

public class CommonJsonAPI extends HttpParamSet {

    /**
     * Final, so an instance always targets the endpoint given at construction.
     */
    public final String endpoint;

    public CommonJsonAPI(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String getId() {
        return endpoint;
    }

    @Override
    public Type getType() {
        return Type.GET;
    }

    @Override
    public String getUrl() {
        return endpoint;
    }
}
