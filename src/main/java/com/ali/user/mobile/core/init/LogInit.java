/*
 * Sets the SDK-wide logging switch in AliUserLog from the data provider's isAppDebug flag. The
 * data provider must already be registered in DataProviderFactory, or the lookup has nothing to
 * read.
 */
package com.ali.user.mobile.core.init;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.verify.Verifier;

/**
 * <p>SDK内日志开关初始化</p>
 * 
 */
public class LogInit {

    public LogInit() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * <p>初始化日志开关</p>
     * 
     * isDebug 由AppProvider.isAppDebug指定
     * 
     */
    public static void init() {
        //初始化log开关
        AliUserLog.init(DataProviderFactory.getDataProvider().isAppDebug());
    }
}
