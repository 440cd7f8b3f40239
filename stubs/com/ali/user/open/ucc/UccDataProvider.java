// Stand-in for the account-binding SDK's host hook that hands it the user's token for a site.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

public interface UccDataProvider {
    void getUserToken(String siteId, MemberCallback<String> callback);
}
