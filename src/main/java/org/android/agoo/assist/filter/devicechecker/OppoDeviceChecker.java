/*
 * Oppo entry of the device checker chain, covering the oppo, realme and oneplus brands by exact
 * match, and asking the Heytap push SDK whether the device supports its push service.
 */
package org.android.agoo.assist.filter.devicechecker;

import android.content.pm.ApplicationInfo;

import com.heytap.msp.push.HeytapPushManager;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.operator.OppoOperator;

public class OppoDeviceChecker extends DeviceChecker {

    @Override
    public boolean isBrandMatched() {
        // These are exact, case-sensitive comparisons, so a brand such as OPPO or oppo-x does not
        // match here.
        return "oppo".equals(mBrand) || "realme".equals(mBrand) || "oneplus".equals(mBrand);
    }

    @Override
    public boolean isPushSupported() {
        boolean isSupportPush = false;
        try {
            // The SDK is initialised before the support query, and its debug flag is true only
            // when the app's ApplicationInfo has FLAG_DEBUGGABLE set.
            HeytapPushManager.init(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            isSupportPush = HeytapPushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupportPush;
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("oppo",  "OPPO_TOKEN", new OppoOperator());
    }
}
