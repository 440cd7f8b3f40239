/*
 * Reads on/off switches and string values from the "login4android" group of OrangeConfig, falling
 * back to a default and logging each read. Every Throwable is caught and logged, so callers get a
 * result instead of an exception.
 */
package com.taobao.login4android.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * 功能开关Util，封装了orange开关的读取
 */
public class LoginConfig {
    public static final String TAG = "login.LoginConfig";
    public static final String CONFIG_GROUP_LOGIN = "login4android";

    public static final String LOGIN_URLS = "login_urls";
    public static final String LOGOUT_URLS = "logout_urls";

    //获取开关
    public static boolean getSwitch(String switchName, String defaultString){
        // The result stays false when the name is empty or the read throws, whatever the default
        // says.
        boolean isEnable = false;
        try {
            if(!TextUtils.isEmpty(switchName)){
                String temp = OrangeConfig.getInstance().getConfig(CONFIG_GROUP_LOGIN, switchName, defaultString);
                LoginTLogAdapter.d(TAG, "LoginSwitch:getSwitch, switchName="+switchName+", value="+temp);
                // parseBoolean is true only for "true" in any letter case: "TRUE" enables the
                // switch, while "1" or "yes" leave it disabled.
                isEnable = Boolean.parseBoolean(temp);
            }
        } catch (Throwable throwable){
            ThrowableExtension.printStackTrace(throwable);
            LoginTLogAdapter.e(TAG, "LoginSwitch:getSwitch, switchName="+switchName, throwable);
        }

        return isEnable;
    }

    //获取配置
    public static String getConfig(String configName, String defaultString){
        // An empty name or a thrown error returns defaultString unchanged; otherwise the value
        // OrangeConfig returns is passed through.
        String value = defaultString;
        try {
            if(!TextUtils.isEmpty(configName)){
                String temp = OrangeConfig.getInstance().getConfig(CONFIG_GROUP_LOGIN, configName, defaultString);
                LoginTLogAdapter.d(TAG, "LoginSwitch:getConfig, configName="+configName+", value="+temp);
                value = temp;
            }
        } catch (Throwable throwable){
            ThrowableExtension.printStackTrace(throwable);
            LoginTLogAdapter.e(TAG, "LoginSwitch:getConfig, configName="+configName, throwable);
        }

        return value;
	}
}
