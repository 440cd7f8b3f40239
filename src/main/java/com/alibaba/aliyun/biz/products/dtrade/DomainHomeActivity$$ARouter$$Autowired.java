/*
 * Fills DomainHomeActivity.targetTab from the "tab_" intent extra when ARouter injects the
 * activity.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainHomeActivity substitute = (DomainHomeActivity)target;
    // If the bundle or the key is missing, targetTab keeps its current value, and initTabs then
    // treats it as the list tab.
    substitute.targetTab = substitute.getIntent().getExtras() == null ? substitute.targetTab : substitute.getIntent().getExtras().getString("tab_", substitute.targetTab);
  }
}
