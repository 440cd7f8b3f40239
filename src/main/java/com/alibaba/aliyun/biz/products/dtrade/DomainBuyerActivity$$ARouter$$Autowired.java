/*
 * Copies the "topage" intent extra into DomainBuyerActivity.targetPage when ARouter injects the
 * activity.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainBuyerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainBuyerActivity substitute = (DomainBuyerActivity)target;
    // If there is no extras bundle or no "topage" key, the field keeps its current value, because
    // that value is passed as the getString default.
    substitute.targetPage = substitute.getIntent().getExtras() == null ? substitute.targetPage : substitute.getIntent().getExtras().getString("topage", substitute.targetPage);
  }
}
