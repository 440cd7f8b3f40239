/*
 * Fills a WafDomainSearchActivity's launch fields from its intent when ARouter injects it. The
 * instance info comes from a parcelable extra, and the region id and name come from string extras.
 * The target is cast directly, so any other object type throws ClassCastException.
 */
package com.alibaba.aliyun.biz.products.waf;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WafDomainSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WafDomainSearchActivity substitute = (WafDomainSearchActivity)target;
    substitute.instanceSpecInfo = (DescribeInstanceSpecInfoResult) substitute.getIntent().getParcelableExtra("extra_param_instance_info");
    // When the intent has no extras bundle, or the key is absent, the field keeps the value it
    // already had.
    substitute.regionId = substitute.getIntent().getExtras() == null ? substitute.regionId : substitute.getIntent().getExtras().getString("extra_param_region_id", substitute.regionId);
    substitute.regionName = substitute.getIntent().getExtras() == null ? substitute.regionName : substitute.getIntent().getExtras().getString("extra_param_region_name", substitute.regionName);
  }
}
