/*
 * Fills SettingActivity's injected fields: autoExit comes from the launching intent's boolean
 * extra "autoExit" and keeps the field's current value when the extra is absent. The sub-user and
 * account services are looked up in the ARouter registry, and SettingActivity reads all three
 * while building its views.
 */
package com.alibaba.aliyun.module.mine.activity;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SettingActivity substitute = (SettingActivity)target;
    substitute.autoExit = substitute.getIntent().getBooleanExtra("autoExit", substitute.autoExit);
    substitute.subuserService = ARouter.getInstance().navigation(SubUserService.class);
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
  }
}
