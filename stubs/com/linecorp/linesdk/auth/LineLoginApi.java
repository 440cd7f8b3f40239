// Stand-in for the LINE SDK's sign-in API (com.linecorp.linesdk.auth.LineLoginApi): there is no LINE app or sign-in page
// here; the sign-in intent names the LINE app's package, and whatever comes back is the error that the app is missing.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(Intent.ACTION_VIEW).setPackage("jp.naver.line.android").putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, new LineApiError("LINE app is not installed"));
    }
}
