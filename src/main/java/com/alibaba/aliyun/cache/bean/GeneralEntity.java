/*
 * Mutable holder for one cached module record; id starts at zero.
 */
package com.alibaba.aliyun.cache.bean;

public class GeneralEntity {
    public String moduleData;
    public String moduleId;
    public String nameSpace;
    public String uid;
    public Long id = 0L;
}
