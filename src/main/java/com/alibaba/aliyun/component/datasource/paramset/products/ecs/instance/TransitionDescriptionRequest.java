/*
 * Holds one key for the transition-description call and builds its id from the current user id,
 * the API name and that key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class TransitionDescriptionRequest extends MtopParamSet {

    public String key;
    /**
     * Constant key strings on the class; the constructor accepts any string, not only these.
     */
    public static final String CONFIRMINFO = "confirminfo";
    public static final String SUBMITINFO = "submitInfo";
    public static final String EXPLANATION = "tranferExplanation";

    public TransitionDescriptionRequest(String key) {
        this.key = key;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.transitiondescription";
    }

    @Override
    public String getId() {
        // A null key is appended as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + key;
    }
}
