/*
 * Empty class; it declares no fields, methods or parcel support.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

public class PictureSuffixEntity {
}
