/*
 * Answers the common-ability proxy with fixed values: no clipboard handler or contact dialog,
 * language "cn", a 16.0 font size, a "middle" performance tier and a root-status check that always
 * passes. Only the app alias is looked up at run time, from the environment service.
 */
package com.alibaba.triver.inside.impl.commonability;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class TRCommonAbilityProxyImpl implements RVCommonAbilityProxy {

    @Override
    public ClipboardTextHandler getClipboardTextHandler() {
        return null;
    }

    @Override
    public AddPhoneContactView getAddPhoneContactDialog() {
        return null;
    }

    @Override
    public String getLocalLanguage() {
        return "cn";
    }

    @Override
    public String getAppAlias() {
        String appAlias = RVProxy.get(RVEnvironmentService.class).getAppName();
        // An app name that is null or empty becomes "", so callers of getAppAlias never receive
        // null.
        return TextUtils.isEmpty(appAlias) ? "" : appAlias;
    }

    @Override
    public float getFontSizeSetting() {
        return 16.0f;
    }

    @Override
    public String getDevicePerformance() {
        return "middle";
    }

    @Override
    public boolean hasRootStatusPermission(String type) {
        return true;
    }
}
