/*
 * Source identifiers whose string value, returned by getSource, is identical to each constant's
 * own name.
 */
package com.alibaba.aliyun.invoice.entity;

/**
 * 来源
 */
public enum SourceEnum {
    EFC("EFC"),
    ALIYUNAPP("ALIYUNAPP");

    private String source;

    SourceEnum(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
