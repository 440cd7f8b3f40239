/*
 * Holds the vm_web_type choices as a list of name/value entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsWebType {

    public List<EcsBaseNameValueEntity> vm_web_type;
}
