/*
 * Reports the result of a batch off-sale: success and failure counts, plus one string map for each
 * failed item.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import java.util.HashMap;
import java.util.List;

public class DomainSellerOffSaleResultEntity {
    public Integer failureCount;
    public Integer successCount;
    public List<HashMap<String, String>> failureList;
}
