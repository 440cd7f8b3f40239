/*
 * Groups commodity properties, component option lists, restriction tables and a map of string maps
 * keyed twice by string.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.Map;

public class EcsCommodityEntity {
    public EcsPropertiesEntity properties;
    public EcsComponentEntity components;
    public EcsRestrictInfosEntity restrictInfos;

    public Map<String, Map<String, String>> valueMap;
}
