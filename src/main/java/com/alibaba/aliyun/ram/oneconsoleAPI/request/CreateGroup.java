/*
 * Describes a CreateGroup call on the ram product with the new group's name and a comments string,
 * both copied from the constructor.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe:  CreateGroup 请求参数的Bean类
 */

public class CreateGroup extends CommonOneConsoleInterface {

    public String GroupName;
    /**
     * Free text stored next to the group name; nothing here limits its length or requires a value.
     */
    public String Comments;

    public CreateGroup(String groupName, String comments) {
        GroupName = groupName;
        Comments = comments;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "CreateGroup";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
