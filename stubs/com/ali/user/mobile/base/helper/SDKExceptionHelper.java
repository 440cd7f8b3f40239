// Stand-in for the login SDK's gateway-error helper (com.ali.user.mobile.base.helper.SDKExceptionHelper): hands the
// error to the tree's SDKDialogHelper, which shows the network-error message.
package com.ali.user.mobile.base.helper;

import com.ali.user.mobile.core.util.SDKDialogHelper;

public class SDKExceptionHelper {
    public static SDKDialogHelper getInstance() {
        return SDKDialogHelper.getInstance();
    }
}
