/*
 * Holds the top-level wrapper around the selected list.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import java.util.List;

/**
 * 精选列表顶层统计
 *
 */
public class SelectedListConEntity {
    public List<SelectedConEntity> selectedList;
}
