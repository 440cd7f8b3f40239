// Stand-in for the account-binding SDK's answer to a bind, trust login or unbind.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String site, Map map);

    void onFail(String site, int errorCode, String errorMsg);
}
