/*
 * Defines the listener contract for fetching region data: loading start, error text, and a region
 * type with its zones and default zone.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;

import java.util.List;

public interface EcsBuyFetchTempRegionDataListener {

    void startLoading();
    void errorLoading(String msg);

    void dataFetched(EcsBuyBaseEntity reginType, List<EcsBuyBaseEntity> zoneList,
                     EcsBuyBaseEntity defaultZone);
}
