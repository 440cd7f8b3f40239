/*
 * Plain holder for a uuid, a long time, a file path and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class WebShellEntity {
    public String uuid;
    public long  time;
    public String filePath;
    public String message;
}
