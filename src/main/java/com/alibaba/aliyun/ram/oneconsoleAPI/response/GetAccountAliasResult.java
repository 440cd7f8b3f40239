/*
 * Holds the account alias and the request id. AccountAlias is the only capitalised field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

public class GetAccountAliasResult {
    public String AccountAlias;
    public String requestId;
}
