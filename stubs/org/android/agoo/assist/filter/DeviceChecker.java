// Stand-in for the vendor-push assistant's DeviceChecker: whether this device's brand has a vendor channel, and its phone type.
package org.android.agoo.assist.filter;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import org.android.agoo.assist.common.PhoneType;

public abstract class DeviceChecker {
    protected String mBrand = Build.BRAND == null ? "" : Build.BRAND;
    protected Context context;
    private DeviceChecker prev;

    /** Chains the checker tried when this one does not match; returns it, so the chain goes on from it. */
    public DeviceChecker setAndGetPrev(DeviceChecker checker) {
        this.prev = checker;
        return checker;
    }

    /** Whether this device's vendor channel can be used, with its phone type when it can; else the chained checker's answer. */
    public Pair<Boolean, PhoneType> check(Context context) {
        this.context = context;
        boolean supported = isBrandMatched() && isPushSupported();
        if (!supported && prev != null) {
            return prev.check(context);
        }
        return new Pair<>(supported, supported ? createPhoneType() : null);
    }

    public abstract boolean isBrandMatched();

    public abstract boolean isPushSupported();

    public abstract PhoneType createPhoneType();
}
