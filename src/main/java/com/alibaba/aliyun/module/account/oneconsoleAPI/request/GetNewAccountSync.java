/*
 * Describes the same getNewAccount API as GetNewAccount but in sync mode. It always asks for
 * ecode, always takes its id from the current uid as uid + "user.profile", and keeps the inherited
 * priority.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;

/**
 * 获取用户信息
 *
 */
public class GetNewAccountSync extends MtopParamSet {

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.getNewAccount";
    }

    @Override
    public String getId() {
        return Consts.getUid() + "user.profile";
    }

    @Override
    public boolean getSyncMode() {
        return true;
    }
}
