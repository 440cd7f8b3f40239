package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products;

import java.util.List;

/**
 * The answer of ListAllProductLinks: for each product (by relatedPipId) the pages it links to.
 * success is the answer's flag as text ("true"/"false").
 */
public class ProductConfigLinksBean {
    public String success;
    public List<ModelBean> model;

    public static class ModelBean {
        public String relatedPipId;
        public LinksBean links;

        public static class LinksBean {
            public String detailPage;
            public String consolePage;
            public String buyPage;
        }
    }
}
