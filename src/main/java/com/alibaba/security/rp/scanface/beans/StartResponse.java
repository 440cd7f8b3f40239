package com.alibaba.security.rp.scanface.beans;

import java.util.List;

/**
 * 启动响应结果
 */
public final class StartResponse {
    /*返回码*/
    public String retCode;

    /*启动返回动作数组*/
    public List<StepItem> mStepItems;

    /*离线模型是否开启*/
    public boolean localAccelerateOpen;
}
