/*
 * Caller counterpart of BaseCallInfo: isCaller returns true and the constructor sets callType from
 * CALL_TYPE_STOCK_CALLER.
 */
package com.alipay.mobile.artvccore.api;

import com.alipay.mobile.artvccore.api.enums.APCallType;

/**
 * this is the class for APCallerInfo
 */
public class APCallerInfo extends BaseCallInfo {

    @Override
    public boolean isCaller() {
        return true;
    }

    public APCallerInfo(){
        this.callType = APCallType.CALL_TYPE_STOCK_CALLER.getType();
    }

}
