/*
 * Plain data holder for the image-processing channel settings; every field is boxed, so an unset
 * value stays null, which is distinct from false or zero.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

public class BucketChannelInfo {
    /**
     * 标示图片加工唯一通道的版本信息，可用于保证在更新通道时，原子操作指令串的配套。关于原子操作指令串，请参考指令串。
     */
    public Integer version;

    /**
     * 是否允许通过Query参数支持对图片的保存类操作
     */
    public Boolean supportAtStyle;

    /**
     * 系统默认的百分号分割符，例如：!@#$%
     */
    public String styleDelimiters;

    /**
     * 原始图防护后缀
     */
    public String sourceFileProtectSuffix;

    /**
     * 是否开启原始图防护（需要把原始图做防盗链时使用）
     */
    public Boolean sourceFileProtect;


    /**
     * 合规域名
     */
    public String compliedHost;
}
