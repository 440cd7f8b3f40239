/*
 * Fills the attack-summary activity's routed fields from the intent that launched it, when inject
 * is called with that activity. Long values come from intent extras and strings from the extras
 * bundle. In each case a missing key leaves the field's current value.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AttackSumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an AttackSumActivity; any other object fails this cast.
    AttackSumActivity substitute = (AttackSumActivity)target;
    substitute.startTime = substitute.getIntent().getLongExtra("startTime", substitute.startTime);
    substitute.endTime = substitute.getIntent().getLongExtra("endTime", substitute.endTime);

    // A null extras bundle is checked before each string read, so an intent without extras keeps
    // all four string fields unchanged.
    substitute.ip = null == substitute.getIntent().getExtras() ? substitute.ip : substitute.getIntent().getExtras().getString("ip", substitute.ip);
    substitute.region = null == substitute.getIntent().getExtras() ? substitute.region : substitute.getIntent().getExtras().getString("region", substitute.region);
    substitute.domain = null == substitute.getIntent().getExtras() ? substitute.domain : substitute.getIntent().getExtras().getString("domain", substitute.domain);
    substitute.instanceId = null == substitute.getIntent().getExtras() ? substitute.instanceId : substitute.getIntent().getExtras().getString("instanceId", substitute.instanceId);
  }
}
