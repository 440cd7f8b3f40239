/*
 * Describes a DeleteGroup call on the ram product that identifies the group by its name alone.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteGroup 请求参数的Bean类
 */

public class DeleteGroup extends CommonOneConsoleInterface {

    public String GroupName;

    /**
     * DeleteGroupOnCatalog uses the same operation name but identifies the group by principal name
     * and adds a force flag.
     */
    public DeleteGroup(String groupName) {
        GroupName = groupName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "DeleteGroup";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
