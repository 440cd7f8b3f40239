package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

/**
 * A container answer whose payload is one content value (the DinamicX home's section list comes as Base64 text).
 */
public class DynamicResult<T> {
    public T content;

    public T getContent() {
        return content;
    }
}
