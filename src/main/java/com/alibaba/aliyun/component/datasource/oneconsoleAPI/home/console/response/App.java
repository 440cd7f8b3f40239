/*
 * Holds one app entry as plain public fields: ids, vendor details, status flags, a use count and
 * three long timestamps. Nothing is validated; number and boolean fields stay zero or false when
 * they are not set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class App {
    public String appCode;
    public String name;
    public String miniAppId;
    public String tags;
    public String aliasCode;
    public String instanceId;
    public String marketProductCode;
    public String isvCode;
    public String isvName;
    public boolean isOfficial;
    public String description;
    public String instanceStatus;
    public String picUrl;
    public boolean isExpired;
    public boolean isHot;
    public int useCount;
    public String marketCategoryName;
    public String marketCategoryId;
    public long createdTime;
    public long modifiedTime;
    public long expiredTime;
}
