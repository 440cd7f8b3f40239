/*
 * Domain group with a null group id and a name from the string resources, which DnsIndexActivity
 * passes to DnsAddDomainActivity when the "all domains" filter or no filter is selected.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity;
import com.taobao.verify.Verifier;

class DefaultDomainGroup extends DomainGroupEntity {
    final DnsIndexActivity activity;

    DefaultDomainGroup(DnsIndexActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        groupId = null;
        groupName = this.activity.getString(R.string.defalut_group);
    }
}
