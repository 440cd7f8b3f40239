// Stand-in for the login SDK's settings of a shopping-site host (com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider).
package com.ali.user.mobile.app.login.dataprovider;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class TaobaoAppProvider extends DataProvider {
    protected boolean findPWDDegrade;

    protected boolean showPWDInAlert = true;

    public boolean showPWDInAlert() {
        return showPWDInAlert;
    }

    public boolean isFindPWDDegrade() {
        return findPWDDegrade;
    }

    public void setFindPWDDegrade(boolean findPWDDegrade) {
        this.findPWDDegrade = findPWDDegrade;
    }
}
