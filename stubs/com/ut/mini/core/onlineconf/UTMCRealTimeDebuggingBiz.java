// Stand-in for the user-tracking SDK's online-configuration business UTMCRealTimeDebuggingBiz (its own rules are not in the tree): it asks
// for no settings.
package com.ut.mini.core.onlineconf;

import com.ut.mini.core.onlineconf.core.UTMCOnlineConfBiz;

import java.util.Collections;
import java.util.List;

public class UTMCRealTimeDebuggingBiz extends UTMCOnlineConfBiz {
    private static final UTMCRealTimeDebuggingBiz INSTANCE = new UTMCRealTimeDebuggingBiz();

    public static UTMCRealTimeDebuggingBiz getInstance() {
        return INSTANCE;
    }

    @Override
    public void onConfigurationArrive(String confName, String confContent) {
    }

    @Override
    public List<String> returnRequiredConfigurationNameList() {
        return Collections.emptyList();
    }
}
