// Stand-in for the SSO wrapper's gateway answer with a shared account's face (ComTaobaoMtopLoginSsoGetSsoViewInfoResponse).
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponse extends BaseOutDo {
    private ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data;

    @Override
    public ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data) {
        this.data = data;
    }
}
