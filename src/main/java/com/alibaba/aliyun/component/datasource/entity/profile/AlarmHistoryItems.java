/*
 * Wrapper that holds the list of alarm history records as a single field.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

import java.util.List;

public class AlarmHistoryItems {
    public List<AlarmHistoryItemEntity> alertInstanceItemVoList;
}
