/*
 * Huawei entry of the device checker chain: it matches the brand names huawei or honor regardless
 * of case, returns false for push support, and builds a phone type tagged HW_TOKEN with a Huawei
 * operator.
 */
package org.android.agoo.assist.filter.devicechecker;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.operator.HuaweiOperator;

public class HuaweiDeviceChecker extends DeviceChecker {

    @Override
    public boolean isBrandMatched() {
        return mBrand.equalsIgnoreCase("huawei") || mBrand.equalsIgnoreCase("honor");
    }

    @Override
    public boolean isPushSupported() {
       return false;
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("huawei", "HW_TOKEN", new HuaweiOperator());
    }
}
