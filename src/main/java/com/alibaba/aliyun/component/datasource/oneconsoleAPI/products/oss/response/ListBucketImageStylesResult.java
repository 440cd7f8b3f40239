/*
 * Holds a sample image URL and a list of named styles, each with nested basic settings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.List;

public class ListBucketImageStylesResult {

    public String sampleImgUrl;

    public List<BucketImageStyle> styleList;

    /**
     * Non-static inner class, so each instance needs an enclosing ListBucketImageStylesResult
     * instance to be created.
     */
    public class BucketImageStyle {
        public String styleName;

        public String styleString;

        public  BasicStyle basicStyle;

        public class BasicStyle {
            public String quality;

            public String size;

            public String format;

            public String process;
        }
    }
}
