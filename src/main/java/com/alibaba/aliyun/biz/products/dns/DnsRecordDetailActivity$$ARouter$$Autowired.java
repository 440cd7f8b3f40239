/*
 * Copies the launch intent's extras into a DnsRecordDetailActivity's action, record and domainName
 * fields when ARouter injects it. A missing action or domain name leaves the field's current
 * value, while a missing record extra yields null.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DnsRecordDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DnsRecordDetailActivity substitute = (DnsRecordDetailActivity)target;
    substitute.action = substitute.getIntent().getIntExtra("action", substitute.action);
    substitute.record = substitute.getIntent().getParcelableExtra("record_");
    // getExtras() returns null when the intent has no extras, so that case is checked first and
    // the field keeps its default instead of throwing.
    substitute.domainName = substitute.getIntent().getExtras() == null ? substitute.domainName : substitute.getIntent().getExtras().getString("domainName_", substitute.domainName);
  }
}
