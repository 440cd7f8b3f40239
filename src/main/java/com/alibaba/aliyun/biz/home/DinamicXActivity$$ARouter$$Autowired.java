/*
 * Injects DinamicXActivity's appService by looking up AppService through the ARouter service
 * registry when inject is called with the activity as target. A missing service stops injection
 * with a RuntimeException instead of leaving the field null.
 */
package com.alibaba.aliyun.biz.home;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DinamicXActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DinamicXActivity substitute = (DinamicXActivity)target;
    substitute.appService = ARouter.getInstance().navigation(AppService.class);
    // appService is marked required, so a null lookup fails at once.
    if (null == substitute.appService) {
      throw new RuntimeException("The field 'appService' is null, in class '" + DinamicXActivity.class.getName() + "!");
    }
  }
}
