/*
 * Describe result listing region entries and available zone entries, both as EcsBuyBaseEntity
 * lists.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy;

import java.util.ArrayList;

public class EcsDescribeResourceResult {

    public ArrayList<EcsBuyBaseEntity> Region;
    public ArrayList<EcsBuyBaseEntity> AvailableZone;
}
