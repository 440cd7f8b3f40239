// Stand-in for the open-account SDK's gateway request: the API, its version and whether it needs the session.
package com.ali.user.open.core.model;

public class RpcRequest {
    public String target;
    public String version;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}
