// Stand-in for the mini-app kit's gateway request: API name, version, login and encoding flags, and the values it sends.
package com.alibaba.triver.kit.api.model;

import java.util.Map;

public abstract class NetworkRequest {
    public String api;
    public String version;
    public boolean needLogin;
    public boolean needEncode;
    public Map<String, String> headers;

    public abstract Map<String, Object> toMap();
}
