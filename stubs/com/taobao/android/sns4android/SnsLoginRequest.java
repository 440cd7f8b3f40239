// Stand-in for the social sign-in SDK's request body (com.taobao.android.sns4android.SnsLoginRequest): the member request
// fields with the platform's token and the user's e-mail, name and locale.
package com.taobao.android.sns4android;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

public class SnsLoginRequest extends MemberRequestBase {
    public String snsType;
    public String token;
    public String email;
    public String firstName;
    public String trustOpenId;
    public String locale;
}
