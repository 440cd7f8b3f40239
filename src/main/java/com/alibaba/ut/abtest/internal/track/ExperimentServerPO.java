/*
 * Persisted tracking payload. fastjson maps the JSON key "dataTrack" onto the field tracks as a
 * raw string.
 */
package com.alibaba.ut.abtest.internal.track;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 实验的埋点持久对象
 */
public class ExperimentServerPO implements Serializable {

    private static final long serialVersionUID = 7326892127635447427L;

    /**
     * 埋点数据
     */
    @JSONField(name = "dataTrack")
    public String tracks;
}
