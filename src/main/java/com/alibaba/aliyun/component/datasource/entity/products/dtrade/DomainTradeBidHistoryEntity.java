/*
 * Pairs a list of bid records with a separate total count of records.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import java.util.List;

public class DomainTradeBidHistoryEntity {
    public Long totalCount;
    public List<DomainBidDetailEntity> auctionOfferRecords;
}
