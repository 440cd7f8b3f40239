/*
 * Holds a section title and its more-link URL as public strings.
 */
package com.alibaba.aliyun.component.datasource.entity.mine;

public class MineSectionEntity {

    public String title;
    public String moreUrl;
}
