/*
 * Parameter set for the getStrategy call, carrying a list of string maps stored by reference, as
 * given to the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

/**
 * Param-set of Ecs getStrategy.
 */
public class EcsStrategyRequest extends MtopParamSet {

    public List<Map<String, String>> params;

    public EcsStrategyRequest(List<Map<String, String>> params){
        this.params = params;
    }

    @Override
    public String getId() {
        // The params list is not part of the id, so every strategy request of one user yields the
        // same id whatever maps it holds.
        return SessionHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getStrategy";
    }
}
