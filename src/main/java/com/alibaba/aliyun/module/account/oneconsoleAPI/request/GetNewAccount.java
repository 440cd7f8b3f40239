/*
 * Describes the getNewAccount Mtop request for a profile.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 获取用户信息
 *
 */
public class GetNewAccount extends MtopParamSet {

    private String aliyunPK;


    public GetNewAccount(String aliyunPK) {
        this.aliyunPK = aliyunPK;
    }

    @Override
    public boolean needEcode() {
        // Ecode is requested only while Consts reports a non-empty uid, so a request made with no
        // logged-in uid is sent without it.
        return TextUtils.isEmpty(Consts.getUid()) ? false : true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.getNewAccount";
    }

    @Override
    public String getId() {
        // The id falls back to the uid when aliyunPK is null or empty; for example, aliyunPK "p"
        // gives "puser.profile", and an empty one with uid "9" gives "9user.profile".
        if (TextUtils.isEmpty(aliyunPK)){
            return Consts.getUid() + "user.profile";
        }else{
            return aliyunPK + "user.profile";
        }
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

}
