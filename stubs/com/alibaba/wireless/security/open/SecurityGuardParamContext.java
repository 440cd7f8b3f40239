// Stand-in for the security guard SDK's signing request (com.alibaba.wireless.security.open.SecurityGuardParamContext).
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public int requestType;
    public Map<String, String> paramMap;
}
