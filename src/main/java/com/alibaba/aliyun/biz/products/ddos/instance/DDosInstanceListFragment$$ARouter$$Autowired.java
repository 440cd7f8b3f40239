/*
 * Fills the fragment's pluginId from its arguments bundle under the key pluginId_, keeping the
 * field's current value when that key is absent. The fragment must have an arguments bundle,
 * because getArguments() is dereferenced directly.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DDosInstanceListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DDosInstanceListFragment substitute = (DDosInstanceListFragment)target;
    substitute.pluginId = substitute.getArguments().getString("pluginId_", substitute.pluginId);
  }
}
