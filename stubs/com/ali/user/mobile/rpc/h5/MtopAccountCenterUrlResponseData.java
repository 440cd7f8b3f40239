// Stand-in for the login SDK's account-centre page answer (com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData):
// the page to open, or why there is none.
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopAccountCenterUrlResponseData extends BaseMtopResponseData<String> {
    public String h5Url;
    public String errorMesssage;
}
