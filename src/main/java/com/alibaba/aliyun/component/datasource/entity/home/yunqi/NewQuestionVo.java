/*
 * Holds a new question's title, content, lesson id and image list.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import java.util.List;

public class NewQuestionVo {
    public String title;
    public String content;
    public String lessonId;
    public List<String> images;
}
