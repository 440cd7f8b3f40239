/*
 * Fills the @Autowired fields of OtpAddAccountActivity from the launching Intent. account and
 * secret are read from the extras under the keys "account" and "secret", and each keeps its
 * existing value when there are no extras or the key is absent. otpService is looked up through
 * ARouter.
 */
package com.alibaba.aliyun.module.security.otp;

import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtpAddAccountActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtpAddAccountActivity substitute = (OtpAddAccountActivity)target;
    substitute.account = substitute.getIntent().getExtras() == null ? substitute.account : substitute.getIntent().getExtras().getString("account", substitute.account);
    substitute.secret = substitute.getIntent().getExtras() == null ? substitute.secret : substitute.getIntent().getExtras().getString("secret", substitute.secret);
    substitute.otpService = ARouter.getInstance().navigation(OtpService.class);
  }
}
