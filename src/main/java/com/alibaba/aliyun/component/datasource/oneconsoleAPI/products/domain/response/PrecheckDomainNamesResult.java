/*
 * Holds a name and a validity flag; isValid() returns the field unchanged.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class PrecheckDomainNamesResult {

    public String name;
    public boolean isValid;

    public boolean isValid() {
        return isValid;
    }
}
