/*
 * Request for the ram SetDefaultPolicyVersion action, pairing a policy name with the version id to
 * make that policy's default.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SetDefaultPolicyVersion extends CommonOneConsoleInterface {
    public SetDefaultPolicyVersion(String policyName, String versionId) {
        // Assigns the fields without this. The parameter names differ in case from the fields, so
        // they do not shadow them.
        PolicyName = policyName;
        VersionId = versionId;
    }

    public String PolicyName;
    public String VersionId;

    @Override
    public String apiName() {
        return "SetDefaultPolicyVersion";
    }
    @Override
    public String product() {
        return "ram";
    }

}
