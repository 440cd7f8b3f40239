/*
 * Models a community section with a title, a "more" link and a list of articles, and each article
 * holds its own list of tags. The nested classes are static, so each level can be built without an
 * outer instance.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

//社区
public class CommunityEntity {
    public String title;
    public String moreUrl;
    /**
     * Null until set, since no constructor creates the list.
     */
    public List<ArticleVo> articleVos;

    public CommunityEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * One article card: its title, author name and icon, abstract, tags, target URL and read
     * count.
     */
    public static class ArticleVo {
        public String title;
        public String articleAuthor;
        public String authorIcon;
        public String abstr;
        public List<TagVo> tagVoList;
        public String targetUrl;
        public long readNum;

        public ArticleVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * A tag as a display name plus a link.
     */
    public static class TagVo {
        public String tagName;
        public String tagUrl;

        public TagVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}
