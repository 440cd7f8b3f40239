/*
 * JSON payload read through fastjson. It carries a version number, a sign string and the persisted
 * experiments, with public fields that the parser sets directly by their @JSONField names.
 */
package com.alibaba.ut.abtest.internal.bucketing.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 实验数据对象
 */
public class ExperimentResponseData implements Serializable {

    private static final long serialVersionUID = -3645512069349237184L;

    /**
     * 版本信息
     */
    @JSONField(name = "version")
    public long version;

    /**
     * 签名信息
     */
    @JSONField(name = "sign")
    public String sign;

    /**
     * 实验列表
     */
    @JSONField(name = "experiments")
    public List<ExperimentPO> experiments;

}
