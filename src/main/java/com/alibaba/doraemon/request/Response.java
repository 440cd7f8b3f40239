/*
 * Declares a request's outcome: body, headers, status code, success flag and data length. The
 * error constants name timeout, I/O, server, malformed-URL and authentication failures.
 */
package com.alibaba.doraemon.request;

import java.util.Map;

public interface Response {

    public static final String ERROR_TIMEOUT = "timeout";
    public static final String ERROR_IO = "io_error";
    public static final String ERROR_SERVERERR = "server_error";
    public static final String ERROR_MALFORMEDURL = "malformedurl";
    public static final String ERROR_AUTHFAIL = "authfail";

    ResponseBody getResponseBody();

    Map<String, String> getResponseHeaders();

    String getResponseHeader(String headerName);

    boolean isSuccess();

    int getStatusCode();

    String getErrorDescription();

    long dataLength();
}
