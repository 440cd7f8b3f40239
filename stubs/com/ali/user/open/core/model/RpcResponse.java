// Stand-in for the open-account SDK's gateway answer: the parsed value.
package com.ali.user.open.core.model;

public class RpcResponse<T> {
    public T returnValue;
}
