package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * ClassName: FunctionEntity
 */
public class FunctionEntity {

    /**
     * name of the function
     */
    public String functionName;

    /**
     * description of the function
     */
    public String functionDescription;

    /**
     * res id of the icon
     */
    public int resId;

    /**
     * target rule formated of {@link #functionName}
     */
    public String target;

    /**
     * An icon given as a string, kept next to the int drawable id in resId.
     */
    public String icon;
}
