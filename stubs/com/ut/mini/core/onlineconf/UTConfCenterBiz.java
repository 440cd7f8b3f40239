// Stand-in for the user-tracking SDK's online-configuration business UTConfCenterBiz (its own rules are not in the tree): it asks
// for no settings.
package com.ut.mini.core.onlineconf;

import com.ut.mini.core.onlineconf.core.UTMCOnlineConfBiz;

import java.util.Collections;
import java.util.List;

public class UTConfCenterBiz extends UTMCOnlineConfBiz {
    @Override
    public void onConfigurationArrive(String confName, String confContent) {
    }

    @Override
    public List<String> returnRequiredConfigurationNameList() {
        return Collections.emptyList();
    }
}
