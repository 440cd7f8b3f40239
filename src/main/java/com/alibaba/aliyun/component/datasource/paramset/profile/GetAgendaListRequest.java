/*
 * Carries paging and filter values for listing followed agendas; the id joins the captured user
 * id, the API name, the page number, the meeting type, the date and the ended flag.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetAgendaListRequest extends MtopParamSet {
    /**
     * A field initializer runs before the constructor body, so hid is set for every instance, even
     * though the constructor never touches it.
     */
    String hid = DataSourceLauncher.mProvider.getUserId();
    String meetingType;
    String agendaDate;
    boolean ended;
    int pageNum;
    int pageSize;

    public GetAgendaListRequest(int pageNum, int pageSize, String meetingType, String agendaDate, boolean ended) {
        this.meetingType = meetingType;
        this.agendaDate = agendaDate;
        this.ended = ended;
        this.pageNum = pageNum;
        this.pageSize = pageSize;

    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.listfocusedagenda";
    }

    @Override
    public String getId() {
        // pageSize is not part of the id; ended adds 1 or 0, so page 2, type T, date D and ended
        // true give hid, the API name and 2TD1.
        return hid + getApiName() + pageNum + meetingType + agendaDate + (ended ? 1 : 0);
    }
}
