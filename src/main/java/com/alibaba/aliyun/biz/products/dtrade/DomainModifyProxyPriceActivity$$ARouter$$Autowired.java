/*
 * Copies the "domainName" and "aucSessionId" intent extras into DomainModifyProxyPriceActivity's
 * fields when ARouter injects it. The keys match those used by that activity's launch().
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainModifyProxyPriceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainModifyProxyPriceActivity substitute = (DomainModifyProxyPriceActivity)target;
    // Each field keeps its prior value when the bundle or its key is absent, so either field may
    // stay null.
    substitute.domainName = substitute.getIntent().getExtras() == null ? substitute.domainName : substitute.getIntent().getExtras().getString("domainName", substitute.domainName);
    substitute.aucSessionId = substitute.getIntent().getExtras() == null ? substitute.aucSessionId : substitute.getIntent().getExtras().getString("aucSessionId", substitute.aucSessionId);
  }
}
