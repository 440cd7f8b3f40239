/*
 * Fills the securityService field of a PatternLockAuthActivity by asking the ARouter singleton for
 * a SecurityService, and also looks up a SerializationService into its own field.
 */
package com.alibaba.aliyun.module.security.patternlock;

import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PatternLockAuthActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any other target type.
    PatternLockAuthActivity substitute = (PatternLockAuthActivity)target;
    substitute.securityService = ARouter.getInstance().navigation(SecurityService.class);
  }
}
