/*
 * Answers the mini-app container's questions about the user from the member SDK. Login state comes
 * from the session check of TbAuthService, and user fields come from the current InternalSession
 * held by SessionManager. With no session, the id and avatar getters return null, while sid and
 * nick return an empty string.
 */
package com.alibaba.aliyun.hybrid.proxy;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.service.impl.SessionManager;
import com.ali.user.open.session.InternalSession;
import com.ali.user.open.tbauth.TbAuthService;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

public class UserInfoProxyImpl implements IUserInfoExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public boolean isLogin() {
        TbAuthService tbAuthService = AliMemberSDK.getService(TbAuthService.class);
        // A missing auth service counts as logged out rather than throwing.
        return tbAuthService != null && tbAuthService.checkSessionValid();
    }

    @Override
    public String getUserId() {
        // The session is looked up again on each call, so each getter reflects whatever session is
        // current at that moment.
        InternalSession session = SessionManager.INSTANCE.getInternalSession();
        if (session != null) {
            return session.nick;
        } else {
            return null;
        }
    }

    @Override
    public String getSid() {
        InternalSession session = SessionManager.INSTANCE.getInternalSession();
        if (session != null) {
            return session.sid;
        } else {
            return "";
        }
    }

    @Override
    public String getNick() {
        InternalSession session = SessionManager.INSTANCE.getInternalSession();
        if (session != null) {
            return session.nick;
        } else {
            return "";
        }
    }

    @Override
    public String getUserAvatar() {
        InternalSession session = SessionManager.INSTANCE.getInternalSession();
        if (session != null) {
            return session.avatarUrl;
        } else {
            return null;
        }
    }
}
