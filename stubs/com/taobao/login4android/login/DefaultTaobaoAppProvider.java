// Stand-in for the login facade's default host settings (com.taobao.login4android.login.DefaultTaobaoAppProvider): the
// sign-in guides a host turns on or off, and the key and resource names they use.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;

public class DefaultTaobaoAppProvider extends TaobaoAppProvider {
    protected boolean needTaobaoSsoGuide;
    protected boolean needPwdGuide;
    protected boolean needAlipaySsoGuide;
    protected String alipaySsoDesKey;
    protected String guidePwdLoginResource;
    protected boolean isTaobaoApp;

    public boolean isNeedTaobaoSsoGuide() {
        return needTaobaoSsoGuide;
    }

    public boolean isNeedPwdGuide() {
        return needPwdGuide;
    }

    public boolean isNeedAlipaySsoGuide() {
        return needAlipaySsoGuide;
    }

    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }

    public String getGuidePwdLoginResource() {
        return guidePwdLoginResource;
    }
}
