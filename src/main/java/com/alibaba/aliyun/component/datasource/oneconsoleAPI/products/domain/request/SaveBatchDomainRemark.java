/*
 * Describes the one-console domain call that saves one remark for domains, with both the remark
 * and the instance ids given through the constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 *  保存域名备注信息
 */
public class SaveBatchDomainRemark extends CommonOneConsoleInterface {
    public String Lang = "zh";

    public String Remark;

    /**
     * This is a single String rather than a list, so any joining of several ids happens before
     * construction.
     */
    public String InstanceIds;

    public SaveBatchDomainRemark(String Remark,String InstanceIds){
        this.Remark = Remark;
        this.InstanceIds = InstanceIds;
    }

    @Override
    public String apiName() {
        return "SaveBatchDomainRemark";
    }

    @Override
    public String product() {
        return  "domain";
    }

}
