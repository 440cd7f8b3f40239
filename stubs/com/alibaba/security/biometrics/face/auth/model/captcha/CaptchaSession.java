// Stand-in for the face SDK's captcha session: the request parameters a captcha screen gathers and the response it
// hands back to its caller.
package com.alibaba.security.biometrics.face.auth.model.captcha;

import android.os.Bundle;

public class CaptchaSession {
    private final Bundle request = new Bundle();
    private final Bundle response = new Bundle();

    public Bundle getReqeust() {
        return request;
    }

    public Bundle getResponse() {
        return response;
    }
}
