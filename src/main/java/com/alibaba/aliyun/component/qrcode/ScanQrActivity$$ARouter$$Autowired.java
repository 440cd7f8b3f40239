/*
 * Copies the launching intent's "resultOnly" boolean extra into ScanQrActivity's resultOnly field
 * when inject is called with that activity as target, keeping the field's current value if the
 * extra is absent.
 */
package com.alibaba.aliyun.component.qrcode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ScanQrActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ScanQrActivity substitute = (ScanQrActivity)target;
    substitute.resultOnly = substitute.getIntent().getBooleanExtra("resultOnly", substitute.resultOnly);
  }
}
