/*
 * Describes one followed resource record; all eleven fields are strings, including the id and the
 * create and modify times.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class FollowResource {

    public String id;
    public String aliUid;
    public String gmtCreate;
    public String gmtModified;
    public String instanceName;
    public String instanceId;
    public String extend;
    public String url;
    public String product;
    public String orderColumn;
    public String title; 
}
