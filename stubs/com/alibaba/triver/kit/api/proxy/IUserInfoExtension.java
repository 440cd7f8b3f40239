// Stand-in for the mini-app kit's signed-in user extension: login state and the user's id, session, nick and avatar.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface IUserInfoExtension extends Extension {
    void onInitialized();

    void onFinalized();

    boolean isLogin();

    String getUserId();

    String getSid();

    String getNick();

    String getUserAvatar();
}
