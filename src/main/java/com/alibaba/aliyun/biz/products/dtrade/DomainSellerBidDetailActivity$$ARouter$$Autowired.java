/*
 * Fills the bid detail activity's domainName, aucSessionId and saleId fields from the string
 * extras of the same names, the keys that launch() writes. If the intent has no extras, or a key
 * is absent, the field keeps its current value.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainSellerBidDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DomainSellerBidDetailActivity substitute = (DomainSellerBidDetailActivity)target;
    substitute.domainName = substitute.getIntent().getExtras() == null ? substitute.domainName : substitute.getIntent().getExtras().getString("domainName", substitute.domainName);
    substitute.aucSessionId = substitute.getIntent().getExtras() == null ? substitute.aucSessionId : substitute.getIntent().getExtras().getString("aucSessionId", substitute.aucSessionId);
    substitute.saleId = substitute.getIntent().getExtras() == null ? substitute.saleId : substitute.getIntent().getExtras().getString("saleId", substitute.saleId);
  }
}
