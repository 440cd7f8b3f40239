// Stand-in for the data of the shared account's face (ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData): name and picture.
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData {
    public String accountName;
    public String logo;
}
