/*
 * Serializable id and name pair for a top or second class.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

import java.io.Serializable;

public class TopSecondClassBean implements Serializable{
    public String id;
    public String name;
}
