/*
 * Param set that routes to parser id 3 and requester id 3 and reports a null id.
 */
package com.alibaba.aliyun.component.datasource.impl.request;

import com.alibaba.android.mercury.facade.IParamSet;

public class PopParamSet extends IParamSet {
    @Override
    public int getParserId() {
        return 3;
    }

    @Override
    public int getRequesterId() {
        return 3;
    }

    @Override
    public String getId() {
        return null;
    }
}
