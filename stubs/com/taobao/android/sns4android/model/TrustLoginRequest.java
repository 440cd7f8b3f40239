// Stand-in for the social sign-in SDK's trust-login request body (com.taobao.android.sns4android.model.TrustLoginRequest).
package com.taobao.android.sns4android.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

public class TrustLoginRequest extends MemberRequestBase {
    /** The site whose cookies are asked for. */
    public int targetSite;
}
