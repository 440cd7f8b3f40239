/*
 * Holds a style name and style string; the nested basicStyle is non-static, so it needs an
 * enclosing BucketImageStyle.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

public class BucketImageStyle {

    public String styleName;

    public String styleString;
    public class basicStyle{

        public String process;

        public String quality;

        public String size;

        public String format;

    }

}
