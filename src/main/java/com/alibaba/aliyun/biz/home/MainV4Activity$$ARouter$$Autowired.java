/*
 * Fills the injectable fields of a MainV4Activity from the ARouter service registry: inject casts
 * the target and looks up each service by its interface. A missing provider for appService or
 * initService throws RuntimeException. A missing accountService is left as null.
 */
package com.alibaba.aliyun.biz.home;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MainV4Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Any target that is not a MainV4Activity fails at this cast with ClassCastException.
    MainV4Activity substitute = (MainV4Activity)target;
    // accountService is declared without required, so it gets no null check and can stay null.
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    substitute.appService = ARouter.getInstance().navigation(AppService.class);
    if (null == substitute.appService) {
      throw new RuntimeException("The field 'appService' is null, in class '" + MainV4Activity.class.getName() + "!");
    }
    substitute.initService = ARouter.getInstance().navigation(InitService.class);
    if (null == substitute.initService) {
      throw new RuntimeException("The field 'initService' is null, in class '" + MainV4Activity.class.getName() + "!");
    }
  }
}
