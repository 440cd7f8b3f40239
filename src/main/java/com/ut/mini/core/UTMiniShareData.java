/*
 * Static helpers that give other components a fixed set of user and network fields plus the
 * real-time debug state. The user fields come from UTMCStatConfig, the network fields from
 * UTMCDevice, and the debug state from UTMCVariables.
 */
package com.ut.mini.core;

import android.content.Context;

import com.taobao.verify.Verifier;
import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCStatConfig;

import java.util.Map;

public class UTMiniShareData {

    public UTMiniShareData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * 只提供获取四个字段，UseNick，UserId，Access，AccessSubtype 提供统一接口，获取APP上的用户信息
     */
    public static String getUTFieldValue(Context oContext, String aFieldName) {
        // aFieldName is compared against four scheme names in turn; any other name, null included,
        // falls through and gets null.
        if (UTLogFieldsScheme.USERNICK.toString().equals(aFieldName)) {
            return UTMCStatConfig.getInstance().getLongLoginUsernick();
        } else if (UTLogFieldsScheme.USERID.toString().equals(aFieldName)) {
            return UTMCStatConfig.getInstance().getLongLoingUserid();
        } else if (UTLogFieldsScheme.ACCESS.toString().equals(aFieldName)) {

            // Each ACCESS or ACCESS_SUBTYPE request calls UTMCDevice.getDeviceInfo again, and the
            // value from the raw map is cast to String.
            Map aDeviceInfo = UTMCDevice.getDeviceInfo(oContext);
            return (String) aDeviceInfo.get(UTLogFieldsScheme.ACCESS.toString());

        } else if (UTLogFieldsScheme.ACCESS_SUBTYPE.toString().equals(aFieldName)) {

        	Map aDeviceInfo = UTMCDevice.getDeviceInfo(oContext);
            return (String) aDeviceInfo.get(UTLogFieldsScheme.ACCESS_SUBTYPE.toString());
        }
        return null;
    }

    /**
     * 判断是否是实时调试状态
     */
    public static boolean isRealtimeDebug() {
        return UTMCVariables.getInstance().isRealTimeDebug();
    }
}
