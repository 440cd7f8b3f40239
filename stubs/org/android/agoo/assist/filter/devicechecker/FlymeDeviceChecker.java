// Stand-in for the push assistant's Flyme device checker: matches the brand; the vendor's push SDK is not in this build, so its channel is unsupported.
package org.android.agoo.assist.filter.devicechecker;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.Operator;

public class FlymeDeviceChecker extends DeviceChecker {

    @Override
    public boolean isBrandMatched() {
        return mBrand.toLowerCase().contains("meizu");
    }

    @Override
    public boolean isPushSupported() {
        return false;
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("meizu", "MZ_TOKEN", Operator.empty);
    }
}
