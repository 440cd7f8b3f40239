/*
 * One detection step: its type, its parameters and an extension string.
 */
package com.alibaba.security.rp.scanface.beans;

import java.util.List;

public class StepItem{
    // 动作类型
    public StepType stepType;
    // 动作参数
    public List<Object> properties;

    // 动作扩展
    public String jsonAssist;

}
