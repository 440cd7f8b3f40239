/*
 * Plain data holder for a product entry, with public fields and no behaviour; nested holders carry
 * extension entries and a list of children.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response;

import java.util.List;

public class AliyunProductInfo {
    public int id;
    public String name;
    public String title;
    public int parent;
    public String description;
    public String groupId;
    public String icon;
    public String link;
    public int category1;
    public int category2;
    public int itemId;
    public int infoId;

    /**
     * Extension block; each of its three entries uses a holder with the same order, title, key,
     * value and custom fields.
     */
    public ExtsBean exts;
    public String scm;
    public List<ChildrenBean> children;

    public static class ExtsBean {

        public AppCategoryBackgroundBean appCategoryBackground;
        public AppCategoryIconBean appCategoryIcon;
        /**
         * Typed as the icon holder, not a separate class.
         */
        public AppCategoryIconBean pcOnly;

    }
    public static class AppCategoryIconBean {

        public int order;
        public String title;
        public String key;
        public String value;
        public boolean custom;

    }

    public static class AppCategoryBackgroundBean {

        public int order;
        public String title;
        public String key;
        public String value;
        public boolean custom;

    }

}
