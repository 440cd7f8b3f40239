/*
 * Sorts send results into three lists, success, failure and already-consistent, each entry
 * carrying an email, code and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;

//重新发送域名过户认证邮件返回结果
public class DomainVerifyEmalResultEntity {
    public List<SendResult> successList;//调用域名信息成功集合
    public List<SendResult> failList;//调用域名信息失败集合
    public List<SendResult> existList;//调用域名过户认证邮件状态一致集合

    public static class SendResult{
        public String email;
        public String code;
        public String message;
    }
}
