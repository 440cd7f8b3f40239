/*
 * Asks the getreminder call about one domain. The id is the user id, API name and domain joined
 * with no separator, and a null domain yields the text null at the end.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainReminderRequest extends MtopParamSet {

    public String domain;

    public DomainReminderRequest(String domain) {
        this.domain = domain;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getreminder";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()  + getApiName()+domain;
    }

}
