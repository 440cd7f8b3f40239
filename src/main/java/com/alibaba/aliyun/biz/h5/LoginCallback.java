/*
 * Callback whose success path navigates through ARouter to the "/home" route in group "app", and
 * whose failure path starts login on the injected AccountService; neither path reads the result
 * object it is given.
 */
package com.alibaba.aliyun.biz.h5;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;

class LoginCallback implements ICallback {
    final WindVaneJsBridge bridge;
    final AccountService   service;

    /**
     *
     * 构建回调方法
     * @param bridge 调用的hybrid桥接实例
     * @param service 用户登录服务
     */
    LoginCallback(WindVaneJsBridge bridge, AccountService service) {
        this.bridge = bridge;
        this.service = service;
    }

    // 成功时打开首页
    @Override
    public void onSuccess(Object i) {
        ARouter.getInstance().build("/home", "app").navigation();
    }

    // 失败时调用登录
    @Override
    public void onFail(Object i) {
        service.login();
    }
}
