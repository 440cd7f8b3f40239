/*
 * Fills the service fields of a MineActivity by looking up each service type through the ARouter
 * singleton and assigning the result directly. The target arrives as Object and is cast without a
 * check, so passing any other object throws ClassCastException before any field is set.
 */
package com.alibaba.aliyun.module.mine.activity;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineActivity substitute = (MineActivity)target;
    // Each lookup result is stored exactly as returned, and the activity's methods later call
    // these fields directly.
    substitute.securityService = ARouter.getInstance().navigation(SecurityService.class);
    substitute.subuserService = ARouter.getInstance().navigation(SubUserService.class);
    substitute.appService = ARouter.getInstance().navigation(AppService.class);
    substitute.messageService = ARouter.getInstance().navigation(MessageService.class);
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
  }
}
