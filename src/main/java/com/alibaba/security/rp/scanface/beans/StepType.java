/*
 * Names a detection action type by code, name and description.
 */
package com.alibaba.security.rp.scanface.beans;

/**
 * 检测动作类型
 */
public final class StepType {
    public String code;
    public String name;
    public String desc;
}
