// Stand-in for the login SDK's gateway request (com.ali.user.mobile.rpc.RpcRequest): API name, version and named parameters.
package com.ali.user.mobile.rpc;

import java.util.ArrayList;
import java.util.List;

public class RpcRequest {
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public int requestSite;
    public final List<String> paramNames = new ArrayList<>();
    public final List<Object> paramValues = new ArrayList<>();

    public void addParam(String name, Object value) {
        paramNames.add(name);
        paramValues.add(value);
    }
}
