/*
 * Groups domain templates into five lists by audit state, one list per field. Nothing here
 * initializes them, so each stays null until it is assigned.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dshop;

import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainTemplateEntity;

import java.util.List;

public class DomainTemplateVo {
    public  List<DomainTemplateEntity> audit_failure;
    public  List<DomainTemplateEntity> audit_no_submit;
    public List<DomainTemplateEntity> audit_submit;
    public List<DomainTemplateEntity> audit_success;
    public List<DomainTemplateEntity> audit_unknow;
}
