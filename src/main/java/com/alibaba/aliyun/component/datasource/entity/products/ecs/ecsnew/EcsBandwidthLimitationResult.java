/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

public class EcsBandwidthLimitationResult {
}
