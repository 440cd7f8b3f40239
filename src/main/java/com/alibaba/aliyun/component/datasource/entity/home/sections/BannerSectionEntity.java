/*
 * Wraps a list of BannerEntity items in one public field, null until assigned.
 */
package com.alibaba.aliyun.component.datasource.entity.home.sections;

import com.alibaba.aliyun.component.datasource.entity.home.BannerEntity;

import java.util.List;

public class BannerSectionEntity {

    public List<BannerEntity> banners;

}
