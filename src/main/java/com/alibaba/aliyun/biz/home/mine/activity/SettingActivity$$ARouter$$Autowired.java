/*
 * Fills the ARouter-injected fields of a SettingActivity: the autoExit flag comes from the
 * launching intent, and the sub-user and account services are looked up through ARouter by their
 * interface types.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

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
    // The field's current value is passed as the default, so autoExit keeps its prior value unless
    // the intent carries a boolean "autoExit" extra.
    substitute.autoExit = substitute.getIntent().getBooleanExtra("autoExit", substitute.autoExit);
    substitute.subuserService = ARouter.getInstance().navigation(SubUserService.class);
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
  }
}
