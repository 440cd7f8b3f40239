/*
 * Plain data holder for a Q&A section: counts, a more link, an order and a tag string, a title,
 * and its list of StudentQaEntity items.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * ClassName: StudentQaResultEntity
 */
public class StudentQaResultEntity {

    /**
     * 1回答中 2 已采纳
     */
    public int hasAccept;

    public int hasAnswer;

    public int homeDeploySize;

    public String moreUrl;

    public String order;

    public List<StudentQaEntity> studentQAVoList;

    public String tagId;

    public String title;
}
