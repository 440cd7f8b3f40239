/*
 * Parameter set for the listDomainName mtop call that carries one name and derives its id from the
 * user id, the API name and that name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 获取可用域名列表接口
 */
public class AviliableDomainRequest extends MtopParamSet {
    public String name;

    public AviliableDomainRequest(final String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        // A null name is appended as the text "null".
        return AccountHolder.mProvider.getUserId() + getApiName() + name;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.listDomainName";
    }
}
