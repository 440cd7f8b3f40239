/*
 * Vivo entry of the device checker chain, covering the vivo and iqoo brands and leaving the push
 * support decision to the vivo push client.
 */
package org.android.agoo.assist.filter.devicechecker;

import com.vivo.push.PushClient;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.operator.VivoOperator;

public class VivoDeviceChecker extends DeviceChecker {

    @Override
    public boolean isBrandMatched() {
        // These are substring checks, so a brand like vivo-x or iqoo9 also matches, where an exact
        // equals would not.
        return mBrand.contains("vivo") || mBrand.contains("iqoo");
    }

    @Override
    public boolean isPushSupported() {
        boolean isSupport = false;
        try {
            isSupport = PushClient.getInstance(context).isSupport();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupport;
    }

    @Override
    public PhoneType createPhoneType() {
        return new PhoneType("vivo", "VIVO_TOKEN", new VivoOperator());
    }
}
