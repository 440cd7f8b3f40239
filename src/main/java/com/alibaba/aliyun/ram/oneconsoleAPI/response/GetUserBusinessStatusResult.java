/*
 * Holds four primitive flags, which stay false until assigned, and a serviceCode string. It has no
 * request id field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

public class GetUserBusinessStatusResult {
    public boolean enabled;
    public boolean inDebt;
    public boolean prepaid;
    public boolean prepaidOverdue;
    public String serviceCode;
}
