// Stand-in for the RTC SDK's kinds of call, each with its wire value.
package com.alipay.mobile.artvccore.api.enums;

public enum APCallType {
    CALL_TYPE_STOCK_CALLER(0), CALL_TYPE_STOCK_CALLEE(1), CALL_TYPE_WEBRTC(2), CALL_TYPE_LOOKBACK(3);

    private final int type;

    APCallType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
