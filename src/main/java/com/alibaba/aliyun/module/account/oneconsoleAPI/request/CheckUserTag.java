/*
 * Describes the invoice checkusertag Mtop request, built from an AccountTag's series and type; a
 * null tag throws when constructed. It asks for ecode and does not override priority. For example,
 * uid "9", series "s" and type "t" give the id "9user.tag.s.t".
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.model.AccountTag;
import com.alibaba.aliyun.module.account.service.utils.Consts;

/**
 * Mtop接口:mtop.aliyun.console.mobile.invoice.checkusertag;
 */
public class CheckUserTag extends MtopParamSet {

    public String labelSeries;
    public String labelType;

    public CheckUserTag(AccountTag tag) {
        this.labelSeries = tag.getSeries();
        this.labelType = tag.getType();
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.invoice.checkusertag";
    }

    @Override
    public String getId() {
        return Consts.getUid() + "user.tag." + labelSeries + "." + labelType;
    }
}
