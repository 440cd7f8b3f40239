/*
 * Parameter set for the H5 token call, keeping the callback string given to the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class UserGetH5Token extends MtopParamSet {

    public String callback;

    public UserGetH5Token(String callback) {
        this.callback = callback;
    }

    @Override
    public String getId() {
        // Appends the callback after the API name, so each callback value gets its own id; a null
        // callback appears as the text null.
        return SessionHolder.mProvider.getUserId() + getApiName() + callback;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getH5Token";
    }
}
