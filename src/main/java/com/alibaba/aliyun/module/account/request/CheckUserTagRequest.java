/*
 * Asks whether the current user carries a given tag, and uses ecode. The series and type are
 * copied from an AccountTag when the request is built.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;
import com.alibaba.aliyun.module.account.service.model.AccountTag;

public class CheckUserTagRequest extends MtopParamSet {
    public String labelSeries;
    public String labelType;

    public CheckUserTagRequest(AccountTag tag) {
        // tag must not be null, because the constructor reads from it right away.
        labelSeries = tag.getSeries();
        labelType = tag.getType();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.invoice.checkusertag";
    }

    @Override
    public String getId(){
        // For example, uid 42, series a and type b give the id 42user.tag.a.b.
        return AccountSession.getUid() + "user.tag." + labelSeries + "." + labelType;
    }

    @Override
    public boolean needEcode(){
        return true;
    }

}
