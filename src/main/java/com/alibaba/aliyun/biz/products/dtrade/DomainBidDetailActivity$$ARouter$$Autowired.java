/*
 * Copies the domain name and auction session id from the launching Intent's extras into a
 * DomainBidDetailActivity, leaving each field as it was when the extras Bundle is absent.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainBidDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainBidDetailActivity substitute = (DomainBidDetailActivity)target;
    // Using the field's current value as the getString default means a missing key also leaves the
    // field unchanged.
    substitute.domainName = substitute.getIntent().getExtras() == null ? substitute.domainName : substitute.getIntent().getExtras().getString("domainName", substitute.domainName);
    substitute.aucSessionId = substitute.getIntent().getExtras() == null ? substitute.aucSessionId : substitute.getIntent().getExtras().getString("aucSessionId", substitute.aucSessionId);
  }
}
