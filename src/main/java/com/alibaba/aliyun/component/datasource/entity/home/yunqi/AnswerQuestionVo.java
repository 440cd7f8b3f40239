/*
 * Holds an answer's question id, text and image list as public fields.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import java.util.List;

public class AnswerQuestionVo {
    public String qid;
    public String content;
    public List<String> images;
}
