/*
 * Holds a list of stored content records, each with numeric id and aliUid, title, content,
 * orderIndex and timestamps kept as strings.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

import java.util.List;

public class SelectSshContentResult {
    public List<Model> model; 

    public static class Model {
        public String gmtCreate;
        public String orderIndex;
        public String indexModifyTime;
        public long aliUid;
        public String gmtModified;
        public long id;
        public String title;
        public String content;

    }
}
