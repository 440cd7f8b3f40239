/*
 * Declares the DeleteRegistrantProfile call on the domain product. The profile to remove is
 * registrantProfileId, a primitive long that stays 0 if unset, and lang defaults to zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteRegistrantProfile extends CommonOneConsoleInterface {
    public String lang = "zh";
    public long registrantProfileId;

    public DeleteRegistrantProfile() {
    }

    public String apiName() {
        return "DeleteRegistrantProfile";
    }

    public String product() {
        return "domain";
    }
}
