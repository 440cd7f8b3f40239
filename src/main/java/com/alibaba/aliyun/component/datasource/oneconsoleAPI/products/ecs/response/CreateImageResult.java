/*
 * Holds the request id and a returned image id, nothing else.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class CreateImageResult {
    public String requestId;
    public String imageId;

}
