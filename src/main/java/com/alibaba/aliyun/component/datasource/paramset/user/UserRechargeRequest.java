/*
 * Parameter set for the recharge call, keeping the nickname and amount in private fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param set for mtop.aliyun.mobile.account.recharge
 */
public class UserRechargeRequest extends MtopParamSet {

    private String nickName;
    private double money;

    public UserRechargeRequest(String nickName, double money) {
        this.nickName = nickName;
        this.money = money;
    }


    @Override
    public String getId() {
        // Unlike the others, getApiName is not part of the id; the amount is appended using Java's
        // double formatting, so 10 becomes "10.0".
        return SessionHolder.mProvider.getUserId() + nickName + money;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.recharge";
    }
}
