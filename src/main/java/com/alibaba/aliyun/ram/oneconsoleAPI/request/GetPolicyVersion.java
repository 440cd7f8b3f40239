/*
 * Describes a GetPolicyVersion call on the ram product that selects one version of a policy given
 * by type and name.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetPolicyVersion 请求参数的Bean类
 */

public class GetPolicyVersion extends CommonOneConsoleInterface {

    public String PolicyType;
    public String PolicyName;
    public String VersionId;

    /**
     * The parameter order is type, name, version id, unlike GetPolicy and DeletePolicyVersion,
     * which start with the name. All three are Strings, so a mix-up still compiles.
     */
    public GetPolicyVersion(String policyType, String policyName, String versionId) {
        PolicyType = policyType;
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
        return "GetPolicyVersion";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
