/*
 * Reports whether a contact template delete succeeded, with an error code and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class DomainTemplateDeleteResult {
    public boolean delSuccess;//是否删除成功
    public String errorCode;// 联系人模版删除失败的错误码
    public String msg;// 联系人模版删除失败的描述信息
}
