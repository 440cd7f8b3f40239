package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.android.arouter.launcher.ARouter;

/** As the route processor writes it from ConsoleActivity's @Autowired field (its base's onCreate injects). */
public class ConsoleActivity$$ARouter$$Autowired implements com.alibaba.android.arouter.facade.template.ISyringe{
  @Override
  public void inject(Object target) {
    ConsoleActivity substitute = (ConsoleActivity)target;
    substitute.subuserService = ARouter.getInstance().navigation(SubUserService.class);
  }
}
