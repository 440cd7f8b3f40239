// Stand-in for the user-tracking SDK's online-configuration manager (its config server is not here): it keeps the
// businesses added; a host may hand it settings with putConf, which go to each business that asked for that name.
package com.ut.mini.core.onlineconf.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTMCOnlineConfMgr {
    private static final UTMCOnlineConfMgr INSTANCE = new UTMCOnlineConfMgr();
    private final List<UTMCOnlineConfBiz> businesses = new CopyOnWriteArrayList<>();
    private final Map<String, String> confs = new ConcurrentHashMap<>();

    public static UTMCOnlineConfMgr getInstance() {
        return INSTANCE;
    }

    public void addConfBiz(UTMCOnlineConfBiz biz) {
        if (biz != null && !businesses.contains(biz)) {
            businesses.add(biz);
        }
    }

    public void putConf(String name, String content) {
        confs.put(name, content);
        syncOnlineConfs();
    }

    public void syncOnlineConfs() {
        for (UTMCOnlineConfBiz biz : businesses) {
            List<String> names = biz.returnRequiredConfigurationNameList();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                String content = confs.get(name);
                if (content != null) {
                    biz.onConfigurationArrive(name, content);
                }
            }
        }
    }
}
