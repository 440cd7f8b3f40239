/*
 * Request object for the SearchAlert call of the alert product. The caller supplies a namespace, a
 * dimensions string and paging values, and the constructor adds the current user's custom project
 * name. The NAMESPACE_ constants give fixed namespace strings that a caller can pass in.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 获取告警信息
 */
public class SearchAlert extends CommonOneConsoleInterface {
    public static final String NAMESPACE_ECS = "acs_ecs_dashboard";
    public static final String NAMESPACE_CDN = "acs_cdn";
    public static final String NAMESPACE_RDS = "acs_rds_dashboard";
    public static final String NAMESPACE_OSS = "acs_oss_dashboard";
    public static final String NAMESPACE_SLB = "acs_slb_dashboard";
    public static final String NAMESPACE_OCS = "acs_ocs";

    public String ProjectName;
    public String namespace;
    public String dimensions;
    public Integer page;
    public Integer pageSize;

    public SearchAlert(String namespace, String dimensions, int pageNo, int size) {
        // Lookup failures are caught and ignored, so ProjectName stays null when the account
        // service, user or account is missing or throws.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            AccountEntity account = accountService.getCurrentUser();
            if (account != null && account.account != null) {
                ProjectName = "acs_custom_" + account.account.aliUid;
            }
        } catch (Exception e) {
        } finally {
            // Assigned in finally, so the caller's arguments are stored whether or not the lookup
            // above threw; the int paging values are boxed into the Integer fields.
            this.namespace = namespace;
            this.dimensions = dimensions;
            page = pageNo;
            pageSize = size;
        }
    }

    @Override
    public String apiName() {
        return "SearchAlert";
    }

    @Override
    public String product() {
        return "alert";
    }
}
