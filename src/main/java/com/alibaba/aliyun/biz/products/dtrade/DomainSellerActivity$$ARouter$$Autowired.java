/*
 * Copies the "topage" string extra from the activity's intent into its page field; when the intent
 * has no extras or no such key, page keeps its current value.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainSellerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainSellerActivity substitute = (DomainSellerActivity)target;
    substitute.page = substitute.getIntent().getExtras() == null ? substitute.page : substitute.getIntent().getExtras().getString("topage", substitute.page);
  }
}
