// Stand-in for the user-tracking SDK's online-configuration business contract: it names the settings it wants and is
// told each one's content when it arrives.
package com.ut.mini.core.onlineconf.core;

import java.util.List;

public abstract class UTMCOnlineConfBiz {
    public abstract void onConfigurationArrive(String confName, String confContent);

    public abstract List<String> returnRequiredConfigurationNameList();
}
