// Stand-in for the scan SDK's consult outcome: the route to open, the status and the result code.
package com.alipay.scansdk.consult;

public class CodeConsultResult {

    public enum ConsultStatus {
        ALIPAY_SUPPORT, ALIPAY_NOT_SUPPORT, ALIPAY_RISK, ALIPAY_RPC_ERROR
    }

    public final String routeScheme;
    public final ConsultStatus status;
    public final int resultCode;

    public CodeConsultResult(String routeScheme, ConsultStatus status, int resultCode) {
        this.routeScheme = routeScheme;
        this.status = status;
        this.resultCode = resultCode;
    }
}
