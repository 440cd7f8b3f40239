/*
 * Configures the login library's app provider for an app that is not Taobao. The constructor sets
 * the guide flags, the Alipay single sign-on key and the password-guide resource. The overrides
 * report one-key login and one-key registration as supported, two-step mobile registration as off,
 * a fixed site value and "ALIYUN" as the registration source. getAuthSDKInfo reads the one-click
 * login key from Security Guard's static data store and chooses the debug entry when AppService
 * reports a debug build.
 */
package com.alibaba.aliyun.module.account.taobao;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class CustomTaobaoAppProvider extends DefaultTaobaoAppProvider {
    public CustomTaobaoAppProvider() {
        super();
        needTaobaoSsoGuide = false;
        needPwdGuide = true;
        needAlipaySsoGuide = true;
        alipaySsoDesKey = "ALIPAY_SSO_KEY_PLACEHOLDER";
        guidePwdLoginResource = "ali_user_sso_account_login";
        // The field and the isTaobaoApp override both report false.
        isTaobaoApp = false;
    }

    @Override
    public boolean supportOneKeyLogin() {
        return true;
    }

    @Override
    public boolean isTaobaoApp() {
        return false;
    }

    @Override
    public int getSite() {
        return 6;
    }


    @Override
    public boolean supportTwoStepMobileRegister() {
        return false;
    }

    @Override
    public boolean supportOneKeyRegister() {
        return true;
    }

    @Override
    public String getRegFrom() {
        return ("ALIYUN");
    }

    @Override
    public String getAuthSDKInfo() {
        if (isAppDebug()) {
            return (SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                            .getExtraData("one_click_login_key_debug"));
        } else {
            return (SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                            .getExtraData("one_click_login_key"));
        }
    }


    public boolean isAppDebug() {
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        // If no AppService is registered, the build counts as non-debug, so the release key entry
        // is read.
        return (null != appService) && appService.isDebug();
    }
}
