/*
 * Copies the requestCode and callbackId intent extras into a ServiceActivity's fields when inject
 * is called with that activity. When an extra is absent, the field keeps its current value, which
 * is 0 on a fresh activity. It also looks up ARouter's SerializationService first.
 */
package com.alibaba.aliyun.service;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ServiceActivity substitute = (ServiceActivity)target;
    substitute.requestCode = substitute.getIntent().getIntExtra("requestCode", substitute.requestCode);
    substitute.callbackId = substitute.getIntent().getIntExtra("callbackId", substitute.callbackId);
  }
}
