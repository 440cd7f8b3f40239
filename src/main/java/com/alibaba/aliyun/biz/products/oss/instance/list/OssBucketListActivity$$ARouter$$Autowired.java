/*
 * ARouter injector for OssBucketListActivity that copies the "pluginId" string extra into the
 * activity's pluginId field.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OssBucketListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OssBucketListActivity substitute = (OssBucketListActivity)target;
    // When the intent has no extras, or no "pluginId" key, the field keeps the value it already
    // held instead of becoming null.
    substitute.pluginId = substitute.getIntent().getExtras() == null ? substitute.pluginId : substitute.getIntent().getExtras().getString("pluginId", substitute.pluginId);
  }
}
