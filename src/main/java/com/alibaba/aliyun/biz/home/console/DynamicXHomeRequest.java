/*
 * Parameter set for the mobile console container MTOP call, addressing the "Layout" entry in the
 * "AliyunApp:Home" namespace.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class DynamicXHomeRequest extends MtopParamSet
{

    public String namespace = "AliyunApp:Home";
    public String name = "Layout";

    public DynamicXHomeRequest()
    {
        super();
    }

    @Override
    public String getApiName()
    {
        return "mtop.aliyun.console.mobile.container.call";
    }

    @Override
    public String getId()
    {
        // Concatenated without separators, so the id is the API name followed by
        // "AliyunApp:HomeLayout"; changing namespace or name changes the id.
        return getApiName()+this.namespace+this.name;
    }
}
