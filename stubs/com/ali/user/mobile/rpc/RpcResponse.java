// Stand-in for the login SDK's gateway response (com.ali.user.mobile.rpc.RpcResponse): code, message and typed payload.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String codeGroup;
    public String message;
    public String msgCode;
    public String actionType;
    public T returnValue;
}
