// Stand-in for the open-account SDK's session holder: no open-account sign-in happens here, so there is no session.
package com.ali.user.open.service.impl;

import com.ali.user.open.session.InternalSession;

public enum SessionManager {
    INSTANCE;

    public InternalSession getInternalSession() {
        return null;
    }
}
