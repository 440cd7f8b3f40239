/*
 * Describes a DeleteAccessKey call on the ram product, naming the owning user and the access key
 * id to remove.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteAccessKey请求参数的Bean类
 */

public class DeleteAccessKey extends CommonOneConsoleInterface {

    public String UserName;
    public String UserAccessKeyId;

    /**
     * Both arguments are Strings, so the order must be user name first, then key id.
     */
    public DeleteAccessKey(String userName, String userAccessKeyId) {
        UserName = userName;
        UserAccessKeyId = userAccessKeyId;
    }

    @Override
    public String apiName() {
        return "DeleteAccessKey";
    }

    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }
}
