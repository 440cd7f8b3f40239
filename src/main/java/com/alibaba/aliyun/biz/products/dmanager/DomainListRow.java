package com.alibaba.aliyun.biz.products.dmanager;

import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain of the older domain list ({@link DomainManagerListActivity}, answered with {@link DomainEntity}s)
 * as the row the domain list adapter shows: the name, holder, expiry, premium flag and product; the
 * entity stays with the row for the screen's renew/redeem actions.
 */
final class DomainListRow extends Domain {
    final DomainEntity entity;

    private DomainListRow(DomainEntity entity) {
        this.entity = entity;
        this.domainName = entity.domainName;
        this.zhRegistrantOrganization = entity.owner;
        this.expirationDateLong = entity.expiredTime;
        this.premium = entity.premium;
        this.productId = entity.productId;
    }

    static List<Domain> of(List<DomainEntity> domains) {
        List<Domain> rows = new ArrayList<>();
        if (domains != null) {
            for (DomainEntity domain : domains) {
                rows.add(new DomainListRow(domain));
            }
        }
        return rows;
    }
}
