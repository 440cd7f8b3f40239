/*
 * Enumerates the cache states a resource can report, each tied to a numeric code that valueOf(int)
 * turns back into a constant.
 */
package com.alipay.mobile.network.ccdn.api;

public enum ResourceState {
    UNKNOWN(0),

    /**
     * 存在且有效
     */
    VALID(100),

    /**
     * 资源不存在
     */
    NOTFOUND(101),

    /**
     * 存在但已过期
     */
    EXPIRED(102),

    /**
     * 资源完整性校验不通过
     */
    INCONSISTENT_SIZE(103);

    private int code;

    ResourceState(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Only codes 100 to 103 map back; any other code, including 0 from UNKNOWN, throws a
     * RuntimeException.
     */
    public static ResourceState valueOf(int code) {
        switch (code) {
            case 100:
                return VALID;
            case 101:
                return NOTFOUND;
            case 102:
                return EXPIRED;
            case 103:
                return INCONSISTENT_SIZE;
            default:
                throw new RuntimeException("unknown resource state code: " + code);
        }
    }
}
