/*
 * Sets an EcsAutoReleaseActivity's instanceAttributes from the parcelable "instance" extra of its
 * launching intent. ARouter calls inject with that activity as the target, so passing any other
 * object fails the cast.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.release;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EcsAutoReleaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EcsAutoReleaseActivity substitute = (EcsAutoReleaseActivity)target;
    substitute.instanceAttributes = substitute.getIntent().getParcelableExtra("instance");
  }
}
