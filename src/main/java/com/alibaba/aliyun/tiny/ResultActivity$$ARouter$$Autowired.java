/*
 * Copies the requestCode and callbackId extras from a ResultActivity's launching Intent into its
 * fields, keeping each field's current value when an extra is absent, and looks up the ARouter
 * SerializationService.
 */
package com.alibaba.aliyun.tiny;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ResultActivity substitute = (ResultActivity) target;
        substitute.requestCode = substitute.getIntent().getIntExtra("requestCode", substitute.requestCode);
        substitute.callbackId = substitute.getIntent().getIntExtra("callbackId", substitute.callbackId);
    }
}
