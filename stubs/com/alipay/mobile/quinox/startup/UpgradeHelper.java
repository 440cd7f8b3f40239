// Stand-in for the framework's install/upgrade check. No install record is kept here, so whether this
// start is a new install or an upgrade is not known (null).
package com.alipay.mobile.quinox.startup;

import android.content.Context;

public class UpgradeHelper {
    public enum UpgradeEnum {
        NEW, UPGRADE
    }

    private static final UpgradeHelper INSTANCE = new UpgradeHelper();

    public static UpgradeHelper getInstance(Context context) {
        return INSTANCE;
    }

    public UpgradeEnum getUpgrade() {
        return null;
    }
}
