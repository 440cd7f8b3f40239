/*
 * Injects the required AppService into a ConsoleHomeFragmentNew through ARouter's service lookup,
 * and throws a RuntimeException when none is registered, so the fragment is never left with a null
 * appService. It also looks up a SerializationService into its own field first. The target must be
 * a ConsoleHomeFragmentNew, or the cast throws.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConsoleHomeFragmentNew$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConsoleHomeFragmentNew substitute = (ConsoleHomeFragmentNew)target;
    substitute.appService = ARouter.getInstance().navigation(AppService.class);
    if (null == substitute.appService) {
      throw new RuntimeException("The field 'appService' is null, in class '" + ConsoleHomeFragmentNew.class.getName() + "!");
    }
  }
}
