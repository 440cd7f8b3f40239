/*
 * Builds the mtop transition-description request for a single text key given to the constructor.
 * It offers three string constants as key values.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class TransitionDescription extends MtopParamSet {

    public String key;

    public static final String CONFIRMINFO = "confirminfo";

    public static final String SUBMITINFO = "submitInfo";

    public static final String EXPLANATION = "tranferExplanation";

    public TransitionDescription(String key){
        this.key = key;
    }
    @Override
    public String getId() {
        // The key is appended to the id, so CONFIRMINFO, SUBMITINFO and EXPLANATION each give
        // their own id for the same user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + key;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.transitiondescription";
    }
}
