/*
 * Describes a user's status for one service code: opened, in debt, prepaid, prepayment expired.
 */
package com.alibaba.aliyun.ram.entity;

public final class UserBusinessStatusEntity {
    public boolean enabled;             // 是否已开通该业务
    public boolean inDebt;              // 是否欠费
    public boolean prepaid;             // 是否包年包月
    public boolean prepaidOverdue;      // 包年包月是否过期
    public String serviceCode;          // 业务Code
}
