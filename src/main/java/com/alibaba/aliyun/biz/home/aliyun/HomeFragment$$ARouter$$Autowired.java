/*
 * Fills HomeFragment's account-service field: inject casts the target to HomeFragment and asks the
 * ARouter singleton for an AccountService. Before that it looks up a SerializationService and
 * keeps it in its own field.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeFragment substitute = (HomeFragment)target;
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
  }
}
