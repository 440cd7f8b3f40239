/*
 * Describes a Q&A section: title, order, tag id, two int flags, a home display size, a "more" link
 * and the list of entries.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

public class StudentQaResultEntity {
    public String title;
    public String order;
    public int hasAccept;
    public int hasAnswer;
    public String tagId;
    public int homeDeploySize;
    public String moreUrl;
    /**
     * Items are StudentQaEntity objects; null until set.
     */
    public List<StudentQaEntity> studentQAVoList;

    public StudentQaResultEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
