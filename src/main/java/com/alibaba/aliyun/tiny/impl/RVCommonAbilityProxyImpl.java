/*
 * Answers the mini-app container's device and settings queries. The performance level comes from
 * the monitor toolset and is mapped to a lowercase name, and the language comes from LocaleHelper.
 * The remaining answers are constants or null.
 */
package com.alibaba.aliyun.tiny.impl;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.nebula.util.H5Utils;

public class RVCommonAbilityProxyImpl implements RVCommonAbilityProxy {
    @Override
    public String getDevicePerformance() {
        // The level is measured against the context that H5Utils holds.
        DevicePerformanceToolset.LEVEL performanceLevel = MonitorFactory.getMonitorContext().getDevicePerformanceToolset().getPerformanceLevel(H5Utils.getContext());
        String percotmanceLevel;

        // LOW, MIDDLE and HIGH map to their lowercase names, and any other value, null included,
        // yields unknown.
        if (performanceLevel == DevicePerformanceToolset.LEVEL.LOW) {
            percotmanceLevel = "low";
        } else if (performanceLevel == DevicePerformanceToolset.LEVEL.MIDDLE) {
            percotmanceLevel = "middle";
        } else if (performanceLevel == DevicePerformanceToolset.LEVEL.HIGH) {
            percotmanceLevel = "high";
        } else {
            percotmanceLevel = "unknown";
        }
        return percotmanceLevel;
    }

    @Override
    public String getLocalLanguage() {

        return LocaleHelper.getInstance().getAlipayLocaleDes();
    }

    @Override
    public AddPhoneContactView getAddPhoneContactDialog() {
        return null;
    }

    @Override
    public String getAppAlias() {
        return "InsideDemo";
    }

    @Override
    public ClipboardTextHandler getClipboardTextHandler() {
        return null;
    }

    @Override
    public float getFontSizeSetting() {
        // A fixed size of 16 is returned whatever the device or user settings are.
        return 16;
    }

    @Override
    public boolean hasRootStatusPermission(String appId) {
        // Root status permission is denied for every app id.
        return false;
    }
}
