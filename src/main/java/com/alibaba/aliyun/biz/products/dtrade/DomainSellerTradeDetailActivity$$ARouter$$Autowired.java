/*
 * Copies the "saleId" string extra from the activity's launching intent into its saleId field. The
 * field keeps its current value when the intent has no extras bundle or the bundle lacks that key.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainSellerTradeDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DomainSellerTradeDetailActivity substitute = (DomainSellerTradeDetailActivity) target;
        substitute.saleId = substitute.getIntent().getExtras() == null ? substitute.saleId : substitute.getIntent().getExtras().getString("saleId", substitute.saleId);
    }
}
