/*
 * Fills a MainV3Activity's service fields by looking each one up by interface type through
 * ARouter's service navigation, and also fetches a SerializationService into its own field. Only
 * appService is checked afterwards; the other services may be left null.
 */
package com.alibaba.aliyun.biz.home;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.raindrop.service.RaindropService;

public class MainV3Activity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MainV3Activity substitute = (MainV3Activity)target;
        substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
        substitute.securityService = ARouter.getInstance().navigation(SecurityService.class);
        substitute.appService = ARouter.getInstance().navigation(AppService.class);
        // appService is marked required on the activity, so a failed lookup stops injection with a
        // RuntimeException naming the field and class.
        if (null == substitute.appService) {
            throw new RuntimeException("The field 'appService' is null, in class '" + MainV3Activity.class.getName() + "!");
        }
        substitute.raindropService = ARouter.getInstance().navigation(RaindropService.class);

    }
}
