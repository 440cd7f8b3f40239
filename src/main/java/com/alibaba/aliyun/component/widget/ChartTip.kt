package com.alibaba.aliyun.component.widget

/**
 * 状态文案定义
 */
enum class ChartTip{
    /**
     * Each constant names a tip case, meaning given alongside.
     */
    NORMAL, //正常
    NO_DATA, //无数据
    NOT_SUPPORT, //系统不支持
    NET_ERROR,   //网络故障
    NO_LOGIN  //未登录
}
