/*
 * Plain data holder for one storage instance: its acl, storage class, name and creation time, plus
 * the inherited common instance fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

public class OssInstanceEntity extends CommonInstanceEntity {

    public String acl;

    public String storageClass;

    public String name;

    public Long createTime;
}
