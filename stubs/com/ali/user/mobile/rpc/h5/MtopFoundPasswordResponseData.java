// Stand-in for the login SDK's find-password answer (com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData): the pages
// that recover the account.
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopFoundPasswordResponseData extends BaseMtopResponseData<TrustFoundPasswordResult> {
    public String mobileLoginUrl;
    public String secMobile;
    public String passwordFindUrl;
}
