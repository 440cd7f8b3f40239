// Stand-in for the mini-app device abilities' host contract: the host's clipboard handler, add-contact dialog, language, app alias, font size, device performance level and root status permission.
package com.alibaba.ariver.commonability.device.proxy;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVCommonAbilityProxy extends Proxiable {
    ClipboardTextHandler getClipboardTextHandler();

    AddPhoneContactView getAddPhoneContactDialog();

    String getLocalLanguage();

    String getAppAlias();

    float getFontSizeSetting();

    String getDevicePerformance();

    boolean hasRootStatusPermission(String appId);
}
