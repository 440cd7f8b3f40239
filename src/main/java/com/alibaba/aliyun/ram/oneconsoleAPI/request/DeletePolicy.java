/*
 * Describes a DeletePolicy call on the ram product with the policy name and a cascading-delete
 * flag.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeletePolicy 请求参数的Bean类
 */

public class DeletePolicy extends CommonOneConsoleInterface {

    public String PolicyName;
    /**
     * The constructor always replaces the default false with its primitive argument, so the boxed
     * field never ends up null.
     */
    public Boolean CascadingDelete = false;

    public DeletePolicy(String policyName, boolean cascadingDelete) {
        PolicyName = policyName;
        CascadingDelete = cascadingDelete;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "DeletePolicy";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
