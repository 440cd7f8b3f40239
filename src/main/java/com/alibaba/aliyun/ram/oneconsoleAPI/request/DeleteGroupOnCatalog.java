/*
 * Describes a DeleteGroup call sent to the catalog product instead of ram. It addresses the group
 * by principal name and holds a force flag.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteGroup 请求参数的Bean类（catalog）
 */

public class DeleteGroupOnCatalog extends CommonOneConsoleInterface {

    public String GroupPrincipalName;
    /**
     * The constructor always replaces this default with its primitive argument, so the field is
     * never null after construction.
     */
    public Boolean ForceDelete = true;

    public DeleteGroupOnCatalog(String groupPrincipalName, boolean forceDelete) {
        GroupPrincipalName = groupPrincipalName;
        ForceDelete = forceDelete;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        // Same operation name as DeleteGroup; only product() and the fields differ.
        return "DeleteGroup";
    }

    /**
     * 需要调用的product名字（catalog）
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_PC_NAME;
    }

}
