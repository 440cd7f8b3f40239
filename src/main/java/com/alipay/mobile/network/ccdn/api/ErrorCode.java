/*
 * Integer result codes shared by the CCDN API. OK is 0 and every error is negative. The
 * NATIVE_BASE-derived codes work out to -100, -99, -200 and -201, and the rest are plain literals:
 * -1 and -101 through -118.
 */
package com.alipay.mobile.network.ccdn.api;

public interface ErrorCode {
    int OK = 0;

    int NATIVE_BASE = -1000;

    int E_UNKNOWN = -1;

    int E_DISABLED = NATIVE_BASE + 900;

    int E_FRAMEWORK_UNINIT = NATIVE_BASE + 901;

    int E_INVALID_PARAM = -101;

    int E_INVALID_INFO = -102;

    int E_INVALID_CONTENT = -103;

    int E_INIT_FAILED = -104;

    int E_DUP_INIT = -105;

    int E_IOSTREAM = -106;

    int E_DCONFIG = -107;

    int E_FETCH_REC_FAIL = -108;

    int E_TINY_APP_DISABLED = -109;

    int E_UNSUPPORTED = -110;

    int E_DOWNLOAD_TIMEOUT = -111;

    int E_PARSE_PB = -112;

    int E_DOWNLOAD_QUEUE = -113;

    int E_NOT_CACHEABLE = -114;

    int E_IPCS_INIT = -115;

    int E_IPCS_RESP = -116;

    int E_IPCC_CONN = -117;

    int E_IPCC_REQ = -118;

    // Net Error
    int E_NETWORK_DOWNLOAD_FAILED = NATIVE_BASE + 800;

    int E_CREATE_INPUT_STREAM_FAILED = NATIVE_BASE + 799;
}
