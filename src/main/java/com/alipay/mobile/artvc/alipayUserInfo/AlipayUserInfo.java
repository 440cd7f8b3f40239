/*
 * Fetches the logged-in user's ID from the platform AuthService.
 */
package com.alipay.mobile.artvc.alipayUserInfo;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;

/**
 * 提供用户ID服务
 */
public class AlipayUserInfo {
    private static final String TAG = "AlipayUserInfo";

    public static String getUserId(){
        // This value is returned unchanged when the service or its user info is missing or the
        // lookup throws, so callers get an empty string in those cases.
        String uid = "";// userid
        try {
            AuthService authSer = (AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
            if (authSer != null && authSer.getUserInfo() != null) {
                uid = authSer.getUserInfo().getUserId();
            }
        } catch (Exception e){
            Log.E(TAG, "getUserId failed, " + e.getMessage());
        }

        return uid;
    }
}
