/*
 * Holds one boolean result, which is false when the response leaves it out.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class UpdateMyProductResult {
    public boolean result;
}
