/*
 * ARouter injector for NgMiniAppListAdapter: inject casts its target to that adapter and fills the
 * accountService and subuserService fields with the services ARouter resolves by interface.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

public class NgMiniAppListAdapter$$ARouter$$Autowired implements com.alibaba.android.arouter.facade.template.ISyringe{
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any other object.
    NgMiniAppListAdapter substitute = (NgMiniAppListAdapter)target;
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    substitute.subuserService = ARouter.getInstance().navigation(SubuserService.class);
  }
}
