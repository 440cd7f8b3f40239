/*
 * Describes the Honor push channel for the device checker chain: a brand test, a support test that
 * asks the Honor push SDK about the current context, and a factory for the Honor phone type with
 * its own operator.
 */
package org.android.agoo.assist.filter.devicechecker;

import com.hihonor.push.sdk.HonorPushClient;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.operator.HonorOperator;

public class HonorDeviceChecker extends DeviceChecker {

    public static final String LOG_TAG = "HonorDeviceChecker";

    @Override
    public boolean isBrandMatched() {
        return false;
    }

    @Override
    public boolean isPushSupported() {
        // Support depends only on what the Honor push client reports for this context.
        return HonorPushClient.getInstance().checkSupportHonorPush(context);
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("honor", "HONOR_TOKEN", new HonorOperator());
    }
}
