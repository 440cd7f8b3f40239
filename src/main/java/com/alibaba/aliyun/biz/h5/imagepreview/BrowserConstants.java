/*
 * Holds the shared key strings and fully qualified fragment class names for the image preview
 * screens, so code that passes image data between them uses matching text.
 */
package com.alibaba.aliyun.biz.h5.imagepreview;

/**
 * 图片浏览器常量表
 */

public class BrowserConstants {

    /**
     * The string values are what get matched, so editing one breaks any code that still uses the
     * old text.
     */
    public static final String IMAGEPOS = "image_position";
    public static final String IMAGELISTURLS = "image_list_urls";
    public static final String FRAGEMENTCLASSNAME = "fragmentClassName";

    public static final String IMAGELISTFRAGMENT_CLS_NAME ="com.alibaba.aliyun.biz.h5.imagepreview.ImageListFragment";
    public static final String HORIZONTALIMAGELISTFRAGMENT_CLS_NAME ="com.alibaba.aliyun.biz.h5.imagepreview.HorizontalImageListFragment";
}
