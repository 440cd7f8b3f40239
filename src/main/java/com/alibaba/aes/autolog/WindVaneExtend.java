/*
 * Registers WVAesAutoLog with the WindVane plugin manager under the name WVAliAes. If registration
 * fails, it only prints the stack trace.
 */
package com.alibaba.aes.autolog;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WindVaneExtend {
	
	public static void registerWindvane() {
        try {
            // This lookup fails first when the bridge library is absent, so the registration call
            // is skipped.
            Class.forName("android.taobao.windvane.jsbridge.WVPluginManager");
            WVPluginManager.registerPlugin("WVAliAes", WVAesAutoLog.class, true);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
