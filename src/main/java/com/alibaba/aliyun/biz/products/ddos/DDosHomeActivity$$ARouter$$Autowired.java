/*
 * Copies the pluginId_ extra from the launching intent into DDosHomeActivity.pluginId when a
 * target is injected.
 */
package com.alibaba.aliyun.biz.products.ddos;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DDosHomeActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DDosHomeActivity substitute = (DDosHomeActivity)target;
        // The current field value is the fallback, so with no extras or no pluginId_ key the field
        // keeps what it already held.
        substitute.pluginId = substitute.getIntent().getExtras() == null ? substitute.pluginId : substitute.getIntent().getExtras().getString("pluginId_", substitute.pluginId);
    }
}
