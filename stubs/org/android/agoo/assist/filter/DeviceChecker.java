// Stand-in for the vendor-push assistant's DeviceChecker: whether this device's brand has a vendor channel, and its phone type.
package org.android.agoo.assist.filter;

import android.os.Build;

import org.android.agoo.assist.common.PhoneType;

public abstract class DeviceChecker {
    protected String mBrand = Build.BRAND == null ? "" : Build.BRAND;

    public abstract boolean isBrandMatched();

    public abstract boolean isPushSupported();

    public abstract PhoneType createPhoneType();
}
