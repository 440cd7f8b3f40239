/*
 * Copies the "domainName" string from the launching intent's extras into
 * DnsSearchActivity.domainName, keeping the field's current value when the intent has no extras or
 * lacks that key.
 */
package com.alibaba.aliyun.biz.products.dns.record.search.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DnsSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DnsSearchActivity substitute = (DnsSearchActivity)target;
    substitute.domainName = substitute.getIntent().getExtras() == null ? substitute.domainName : substitute.getIntent().getExtras().getString("domainName", substitute.domainName);
  }
}
