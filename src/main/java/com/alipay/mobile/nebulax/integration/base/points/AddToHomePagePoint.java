package com.alipay.mobile.nebulax.integration.base.points;

import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Every operation identifies the home screen entry by appId alone, with no other state passed.
 */
@Remote
public interface AddToHomePagePoint extends Extension {

    /**
     * 把应用加到桌面
     * @param appId
     */
    void addToHome(String appId);

    /**
     * 桌面是否包含当前应用
     * @param appId
     */
    boolean homePageContainsAppId(String appId);

    /**
     * 是否可以加桌面
     * @param appId
     */
    boolean canAddToHomePage(String appId);

    /**
     * 从桌面删除应用
     * @param appId
     */
    void removeFromHome(String appId);
}
