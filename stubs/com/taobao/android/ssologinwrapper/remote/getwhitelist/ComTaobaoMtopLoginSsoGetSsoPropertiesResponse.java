// Stand-in for the SSO wrapper's gateway answer with the SSO settings (ComTaobaoMtopLoginSsoGetSsoPropertiesResponse).
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponse extends BaseOutDo {
    private ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data;

    @Override
    public ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data) {
        this.data = data;
    }
}
