package com.alibaba.aliyun.biz.lottery;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * Fetches the dig-treasure ("掘宝") activity's data; the answer's "result" map is kept as it comes.
 */
public class DigBaoRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.operate.getdigbaoinfo";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
