/*
 * Copies the fragment's arguments into its @Autowired fields. pluginId is read from pluginId_ and
 * keeps its current value when that key is absent; type is read from type_ only when that key is
 * present.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OssInstanceListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OssInstanceListFragment substitute = (OssInstanceListFragment)target;
    substitute.pluginId = substitute.getArguments().getString("pluginId_", substitute.pluginId);
    if (substitute.getArguments().containsKey("type_")) {
      substitute.type = substitute.getArguments().getInt("type_");
    }
  }
}
