/*
 * Carries the id given to a saved registrant profile, together with the request id of the call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class SaveRegistrantProfileResult {
    public long   registrantProfileId;
    public String requestId;
}
