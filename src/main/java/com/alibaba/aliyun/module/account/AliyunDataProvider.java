/*
 * Supplies this app's fixed values to the login SDK through DataProvider overrides: a site number,
 * a registration source tag, and an auth SDK key read from the security guard static data store.
 */
package com.alibaba.aliyun.module.account;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class AliyunDataProvider extends DataProvider {

    @Override
    public int getSite() {
        return 6;
    }

    @Override
    public String getRegFrom() {
        return "ALIYUN";
    }

    @Override
    public String getAuthSDKInfo() {
        // The key name depends on the inherited envType field: value 1 selects the debug entry,
        // and any other value selects the release entry.
        if (isAppDebug()) {
            return SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getExtraData("one_click_login_key_debug");
        } else {
            return SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getExtraData("one_click_login_key");
        }
    }

    private boolean isAppDebug() {
        return envType == 1;
    }

}
