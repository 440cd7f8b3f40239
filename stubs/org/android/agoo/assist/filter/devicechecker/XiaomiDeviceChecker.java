// Stand-in for the push assistant's Xiaomi device checker: matches the brand; the vendor's push SDK is not in this build, so its channel is unsupported.
package org.android.agoo.assist.filter.devicechecker;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.Operator;

public class XiaomiDeviceChecker extends DeviceChecker {

    @Override
    public boolean isBrandMatched() {
        return mBrand.toLowerCase().contains("xiaomi");
    }

    @Override
    public boolean isPushSupported() {
        return false;
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("xiaomi", "MI_TOKEN", Operator.empty);
    }
}
