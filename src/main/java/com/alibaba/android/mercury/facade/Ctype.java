package com.alibaba.android.mercury.facade;

/**
 * 组件类型。
 */
public enum Ctype {
    /** 
     * 占位
     */
    Noop,
    /**
     * 请求类
     */
    Requester,
    /**
     * 数据转换类
     */
    Parser,
    /**
     * 通用类
     */
    Common;
}
