// Stand-in for the mini-app kernel's account service contract: the signed-in user's nick, id and avatar.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVAccountService extends Proxiable {
    boolean isLogin();

    String getNick();

    String getUserId();

    String getUserAvatar();
}
