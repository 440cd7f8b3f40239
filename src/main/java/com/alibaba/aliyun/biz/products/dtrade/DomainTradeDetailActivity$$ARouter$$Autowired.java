/*
 * Fills a DomainTradeDetailActivity from its launching intent's extras. The "domainName" extra
 * goes into the class's static domainName, and the "productType" extra into the instance's
 * tradeType. Either value is left as it was when there is no extras bundle or the key is missing.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DomainTradeDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DomainTradeDetailActivity substitute = (DomainTradeDetailActivity) target;
        // domainName is static, so this assignment is shared by every instance of the activity.
        // The most recently injected intent's value replaces it for all of them.
        DomainTradeDetailActivity.domainName = substitute.getIntent().getExtras() == null ? DomainTradeDetailActivity.domainName : substitute.getIntent().getExtras().getString("domainName", DomainTradeDetailActivity.domainName);
        // The extra key "productType" differs from the field name tradeType, so callers must send
        // the type under "productType".
        substitute.tradeType = substitute.getIntent().getExtras() == null ? substitute.tradeType : substitute.getIntent().getExtras().getString("productType", substitute.tradeType);
    }
}
