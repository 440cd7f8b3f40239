/*
 * Copies launch extras into an AlipayScanQrActivity when ARouter injects it: resultOnly is read as
 * a boolean that falls back to the field's current value, and types is cast from the serializable
 * extra, becoming null when absent.
 */
package com.alibaba.aliyun.component.qrcode;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class AlipayScanQrActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AlipayScanQrActivity substitute = (AlipayScanQrActivity)target;
    substitute.resultOnly = substitute.getIntent().getBooleanExtra("resultOnly", substitute.resultOnly);
    substitute.types = (ArrayList<String>) substitute.getIntent().getSerializableExtra("types");
  }
}
