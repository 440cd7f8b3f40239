/*
 * Copies the three route extras of an EcsSearchResultActivity into its public fields, keeping a
 * field's current value whenever its key is absent.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EcsSearchResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EcsSearchResultActivity substitute = (EcsSearchResultActivity)target;
    // The string extras are read through the extras bundle, so a missing bundle leaves pluginId
    // and regionId as they were instead of calling getString on null.
    substitute.pluginId = substitute.getIntent().getExtras() == null ? substitute.pluginId : substitute.getIntent().getExtras().getString("extra_param_plugin_id", substitute.pluginId);
    substitute.regionId = substitute.getIntent().getExtras() == null ? substitute.regionId : substitute.getIntent().getExtras().getString("extra_param_region_id", substitute.regionId);
    // getLongExtra falls back to the field's own value, so menuClassId keeps its initial -1 when
    // the key was not sent.
    substitute.menuClassId = substitute.getIntent().getLongExtra("extra_param_menu_class_id", substitute.menuClassId);
  }
}
