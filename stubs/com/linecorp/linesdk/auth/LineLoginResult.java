// Stand-in for the LINE SDK's sign-in result (com.linecorp.linesdk.auth.LineLoginResult).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineApiError errorData) {
        this.responseCode = responseCode;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * Always null here; the LINE SDK returns one after a successful sign-in.
     */
    public LineCredential getLineCredential() {
        return null;
    }

    public LineProfile getLineProfile() {
        return null;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
