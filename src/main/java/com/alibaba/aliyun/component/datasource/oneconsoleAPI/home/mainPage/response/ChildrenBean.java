package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response;

import java.util.List;

/**
 * A node under a product category of the console's product tree: its own children nest one level further.
 * type2 is not part of the answer: the product lists set it to 1 for a heading row and 2 for a product row.
 */
public class ChildrenBean {
    public int id;
    public String title;
    public String description;
    public String link;
    public ExtsBean exts;
    public List<ChildrenBean> children;
    public int type2;

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    /** The node's extension fields, each a configured value. */
    public static class ExtsBean {
        public ValueBean productCode;
        public ValueBean pcOnly;
        public ValueBean appCategoryIcon;
        public ValueBean appCategoryBackground;

        public ValueBean getProductCode() {
            return productCode;
        }
    }

    public static class ValueBean {
        public String value;

        public String getValue() {
            return value;
        }
    }
}
