package com.alibaba.aes.autolog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAutoLogAPI {

    // 不用自动埋点上报的类集合,Class为子类的基类
    public List<Class> ignoredClasses;

    // 不用自动埋点上报的组件集合(组件唯一标示)
    public List<Integer> ignoredIdentification;

    // 不用自动埋点上报的页面(hashCode)与组件类型,用到时才创建
    public List<Integer> disabledPageHashes;

    public List<Class> ignoredViewTypes;


    /**
     * ignoredIdentification is not initialised here and stays null until it is assigned.
     */
    public AbstractAutoLogAPI() {
        ignoredClasses = new ArrayList<>();

    }

}
