/*
 * Plain holder of bucket style and host settings, with public fields and no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

public class BucketChannelInfo {

    public Boolean supportAtStyle; //是否支持“@”style

    public String  styleDelimiters; //style分隔符

    public String  compliedHost; //默认cnamehost

    public Boolean sourceFileProtect; //是否开启原图保护

    public String  sourceFileProtectSuffix; //原图保护用style后缀

    /**
     * Boxed, so an absent value stays null rather than 0.
     */
    public Integer  version;
}
