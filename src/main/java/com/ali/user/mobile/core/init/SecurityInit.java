/*
 * Starts the security SDK with the application context from DataProviderFactory, then initializes
 * AppInfo with a business id and a degrade flag. The flag comes from the data provider when it is
 * a DefaultAppProvider.
 */
package com.ali.user.mobile.core.init;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.dataprovider.IDataProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.verify.Verifier;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * <p>国安初始化，使用DataProviderFactory.getApplicationContext提供的application</p>
 * 
 */
public class SecurityInit {
    private static final String TAG = SecurityInit.class.getSimpleName();

    public SecurityInit() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * The application context and the data provider must both be set in DataProviderFactory before
     * this call.
     */
    public static void init(int bizId) {
        AliUserLog.d(TAG, "SecurityInit 初始化开始");
        // The security SDK is initialized before AppInfo, so AppInfo.init runs after it.
        SecurityGuardManager.getInitializer().initialize(DataProviderFactory.getApplicationContext());
        boolean isDegrade = false;
        IDataProvider dataProvider = DataProviderFactory.getDataProvider();
        // Other IDataProvider implementations cannot supply the flag, so it stays false for them.
        if (dataProvider instanceof DefaultAppProvider) {
            isDegrade = ((DefaultAppProvider) dataProvider).isAPDIDDegrade();
        }
        AppInfo.getInstance().init(isDegrade, bizId);
        AliUserLog.d(TAG, "SecurityInit 初始化结束");
    }
}
