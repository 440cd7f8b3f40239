package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * ClassName: CommunityEntity
 */
public class CommunityEntity {

    /**
     * title of the community
     */
    public String title;
    /**
     * more url to jump
     */
    public String moreUrl;

    /**
     * list of article
     */
    public List<ArticleVo> articleVos;

    /**
     * readNum is a primitive long, so a missing count reads 0 rather than null. tagVoList stays
     * null unless it is filled.
     */
    public static class ArticleVo {

        /**
         * read count of the article
         */
        public long readNum;
        /**
         * article title
         */
        public String title;
        /**
         * abstraction of the article
         */
        public String abstr;
        /**
         * link for the article
         */
        public String targetUrl;

        /**
         * list of {@link TagVo}
         */
        public List<TagVo> tagVoList;

        /**
         * article author name
         */
        public String articleAuthor;

        /**
         * icon url for the author
         */
        public String authorIcon;
    }

    /**
     * A tag name paired with its link. Listed through ArticleVo.tagVoList.
     */
    public static class TagVo {

        public String tagName;

        public String tagUrl;
    }
}
