/*
 * Injector for DomainVerifyEmailActivity that copies the "email" extra from the launching intent
 * into the activity's email field.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainVerifyEmailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainVerifyEmailActivity substitute = (DomainVerifyEmailActivity)target;
    // When the intent has no extras, or has no "email" key, the field keeps its current value,
    // which serves as the default.
    substitute.email = substitute.getIntent().getExtras() == null ? substitute.email : substitute.getIntent().getExtras().getString("email", substitute.email);
  }
}
