/*
 * One list of bid records for a trade, with a total count kept beside it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainBidDetailEntity;

import java.util.List;

public class DomainTradeBidHistory {
    public List<DomainBidDetailEntity> auctionOfferRecords;
    public Long totalCount;
}
