/*
 * CommonResult status plus a Module wrapper whose SendEmailRecordDTO list sits one level below
 * module.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.SendEmailRecordDTO;

import java.util.List;

public class QuerySendEmailRecordResult extends CommonResult {

    public Module module;

    public static class Module {
        public List<SendEmailRecordDTO> sendEmailRecordDTO;
    }

}
