package com.alibaba.aliyun.invoice.entity;

/**
 * 发票发送邮件记录 dto
 *
 */
public class SendEmailRecordDTO {
    /**
     * 用户Id
     */
    public  long                 userId;
    /**
     * 发票Id
     */
    public  long                 invoiceId;
    /**
     * 发票号
     */
    public  String               invoiceNo;
    /**
     * 邮箱地址
     */
    public  String               email;

}
