// Stand-in for the face SDK's result codes: the captcha service's failure codes (1003 timeout, 1009 detector
// failed to start) as the caller receives them; any other service code is reported as an unknown error.
package com.alibaba.security.biometrics.face.auth;

public final class ResultCodes {
    public static final int ERROR_TIMEOUT = 1003;
    public static final int ERROR_ALGORITHM_INIT = 1009;
    public static final int ERROR_UNKNOWN = -1;

    public static int toResultCode(int serviceCode) {
        switch (serviceCode) {
            case 1003:
                return ERROR_TIMEOUT;
            case 1009:
                return ERROR_ALGORITHM_INIT;
            default:
                return ERROR_UNKNOWN;
        }
    }
}
