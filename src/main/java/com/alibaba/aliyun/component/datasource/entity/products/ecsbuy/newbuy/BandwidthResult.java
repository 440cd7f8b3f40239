/*
 * Result holding the Bandwidth list of supported resource items.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy;

import java.util.ArrayList;

public class BandwidthResult {
    public ArrayList<EcsSupportResourceItem> Bandwidth;
}
