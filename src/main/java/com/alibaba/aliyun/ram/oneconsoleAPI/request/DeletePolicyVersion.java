/*
 * Describes a DeletePolicyVersion call on the ram product that picks one version of a named
 * policy.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeletePolicyVersion 请求参数的Bean类
 */

public class DeletePolicyVersion extends CommonOneConsoleInterface {

    public String PolicyName;
    public String VersionId;

    /**
     * The version id is kept as a String exactly as given; its format is not checked here.
     */
    public DeletePolicyVersion(String policyName, String versionId) {
        PolicyName = policyName;
        VersionId = versionId;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "DeletePolicyVersion";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
