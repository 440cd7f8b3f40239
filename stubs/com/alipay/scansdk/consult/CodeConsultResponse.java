// Stand-in for the scan SDK's consult response, and its reading as an outcome: a supported,
// risk-free route is opened; a risky one is refused; else it is not supported.
package com.alipay.scansdk.consult;

public class CodeConsultResponse {
    public boolean success;
    public int resultCode;
    public String memo;
    public boolean routeHasRisk;
    public boolean routeSupport;
    public String recommendChannels;
    public String alipayRouteScheme;
    public String alipayProductVersion;
    public long cacheExpireTime;
    public String cache;

    public static CodeConsultResult createCodeConsultResult(CodeConsultResponse response) {
        if (response == null || !response.success) {
            return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR,
                    response == null ? 0 : response.resultCode);
        }
        if (response.routeHasRisk) {
            return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RISK, response.resultCode);
        }
        if (response.routeSupport && response.alipayRouteScheme != null && !response.alipayRouteScheme.isEmpty()) {
            return new CodeConsultResult(response.alipayRouteScheme, CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT,
                    response.resultCode);
        }
        return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_NOT_SUPPORT, response.resultCode);
    }
}
