// Stand-in for the mini-app kit's gateway response: success, error code and message, and the answer's bytes.
package com.alibaba.triver.kit.api.model;

public class NetworkResponse2 {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public byte[] data;
}
