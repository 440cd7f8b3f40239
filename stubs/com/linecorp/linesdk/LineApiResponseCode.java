// Stand-in for the LINE SDK's response code (com.linecorp.linesdk.LineApiResponseCode).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
