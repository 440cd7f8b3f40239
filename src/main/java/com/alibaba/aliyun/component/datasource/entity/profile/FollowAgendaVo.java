/*
 * Request body listing agenda IDs together with a focus type and a meeting type.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

import java.util.List;

public class FollowAgendaVo {
    public List<String> agendaIds;
    public String focusType;
    public String meetingType;
}
