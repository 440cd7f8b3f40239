/*
 * Plain holder for one general record: an id that starts at zero plus uid, module id, module data
 * and namespace strings.
 */
package com.alibaba.aliyun.base.component.dao.entity;

public class GeneralEntity {
    public Long id = 0l;
    public String uid;
    public String moduleId;
    public String moduleData;
    public String nameSpace;
}
