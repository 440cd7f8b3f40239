/*
 * Static shortcuts that forward nick, user id, session and login-state queries, and login
 * requests, to ConfigManager's login adapter. The adapter is used without a null check, so it must
 * be registered before any call.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

public class Login {
    public static String getNick(String tag){
        return ConfigManager.getInstance().getLoginAdapter().getNick(tag);
    }


    public static String getUserId(String tag){
        return ConfigManager.getInstance().getLoginAdapter().getUserId(tag);
    }


    public static boolean checkSessionValid(String tag){

        return ConfigManager.getInstance().getLoginAdapter().checkSessionValid(tag);
    }


    public static boolean isLogin(String tag){
        return ConfigManager.getInstance().getLoginAdapter().isLogin(tag);
    }

    public static void login(boolean isPortraitlogin){

        ConfigManager.getInstance().getLoginAdapter().login(isPortraitlogin);
    }

}
