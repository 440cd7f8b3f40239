/*
 * Fills the routed fields of an OtpHomeActivity from its launching intent and from the router.
 * otpUrl and mode come from intent extras and keep their current values when an extra is absent,
 * while otpService is looked up as a service. The activity calls inject early in onCreate, before
 * it reads any of these fields.
 */
package com.alibaba.aliyun.module.security.otp;

import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtpHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtpHomeActivity substitute = (OtpHomeActivity)target;
    substitute.otpUrl = substitute.getIntent().getExtras() == null ? substitute.otpUrl : substitute.getIntent().getExtras().getString("otpUrl", substitute.otpUrl);
    substitute.otpService = ARouter.getInstance().navigation(OtpService.class);
    substitute.mode = substitute.getIntent().getIntExtra("mode", substitute.mode);
  }
}
