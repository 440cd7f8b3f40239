/*
 * Holds the iooptimized choices as a list of name/value entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsIooptimized {

    public List<EcsBaseNameValueEntity> iooptimized;
}
