/*
 * Answers account queries by creating an IUserInfoExtension on each call and forwarding to it.
 * When no extension is available, isLogin reports false and the user id, nick and avatar getters
 * return null.
 */
package com.alibaba.triver.permission;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

public class AccountProxyImpl implements RVAccountService {
    @Override
    public boolean isLogin() {
        // A fresh extension proxy is created per call, so login state and user fields are read
        // anew each time rather than cached in this class.
        IUserInfoExtension extension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if (extension != null) {
            return extension.isLogin();
        }
        return false;
    }

    @Override
    public String getUserId() {
        IUserInfoExtension extension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if (extension != null) {
            return extension.getUserId();
        }
        return null;
    }

    @Override
    public String getNick() {
        IUserInfoExtension extension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if (extension != null) {
            return extension.getNick();
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        IUserInfoExtension extension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if (extension != null) {
            return extension.getUserAvatar();
        }
        return null;
    }
}
