/*
 * Fills CheckMFAActivity's @Autowired fields for the router. Both services are looked up by
 * interface class through ARouter, and the subuser flag and the two strings are read from the
 * launching intent. When an extra is absent, or the extras bundle is null, the field keeps the
 * value it already had.
 */
package com.alibaba.aliyun.module.account.activity;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckMFAActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CheckMFAActivity, or this cast throws ClassCastException.
    CheckMFAActivity substitute = (CheckMFAActivity)target;
    substitute.otpService = ARouter.getInstance().navigation(OtpService.class);
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    // getBooleanExtra falls back to the default by itself, so unlike the two strings it needs no
    // null check on the extras bundle.
    substitute.isSubuser = substitute.getIntent().getBooleanExtra("subuser", substitute.isSubuser);
    substitute.authToken = substitute.getIntent().getExtras() == null ? substitute.authToken : substitute.getIntent().getExtras().getString("authToken", substitute.authToken);
    substitute.hid = substitute.getIntent().getExtras() == null ? substitute.hid : substitute.getIntent().getExtras().getString("hid", substitute.hid);
  }
}
