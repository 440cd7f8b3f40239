/*
 * Plain data holders for image styles; BucketImageStyle and BasicStyle are inner, not static,
 * classes.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.List;

public class BucketImageProcessEntity {
    /**
     * Non-static inner class: creating one needs an enclosing BucketImageProcessEntity instance,
     * for example outer.new BucketImageStyle().
     */
    public class BucketImageStyle{
        /**
         * 无 	样式名称
         */
        public String styleName;

        /**
         * 无 	具体的样式
         */
        public String styleString;

        public class BasicStyle{

            public String format;

            public String process;

            public String quality;

            public String size;

        }
    }
    /**
     * 图片处理唯一通道内的所有样式的列表，每一个<Style>标签对应一个独立的图片处理样式。
     */
    public List<BucketImageStyle> styleList;

    /**
     * String 	样图地址
     */
    public String sampleImgUrl;




}
