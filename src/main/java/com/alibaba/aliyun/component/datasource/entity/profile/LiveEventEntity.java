/*
 * Live event record with a title, cover, status and lecturer list; it can join the lecturer names
 * into one author string.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

import java.util.List;

public class LiveEventEntity{
    public String title;
    public String coverUrl;
    public long startTime;
    public int statusCode;
    public List<Lecturer> lecturers;
    public String targetUrl;
    public String statusDesc;

    public static class Lecturer {
        public String avatarUrl;
        public String name;
    }

    /**
     * 得到发布者名字
     */
    public String fetchAuthor() {
        // Names are joined with commas: i is zero only on the first pass, so the separator goes
        // before every name but the first. Lecturers "A" and "B" give "A,B", and an empty list
        // gives "". The lecturer list must be set before this is called.
        StringBuilder lecturerName = new StringBuilder();
        int i = 0;
        for (Lecturer lecturer : lecturers) {
            if (i++ != 0) {
                lecturerName.append(",");
            }
            lecturerName.append(lecturer.name);
        }
        return lecturerName.toString();
    }

}
