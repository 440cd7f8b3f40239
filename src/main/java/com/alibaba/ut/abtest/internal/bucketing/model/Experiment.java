/*
 * Holds one experiment's in-memory description: its ids, the component and module pair that forms
 * its key, routing type, feature condition, ratio ranges, time window, grey phase data, tracks and
 * buckets. It is a plain bean. Getters return the stored references, and setters store whatever
 * they receive without validation or copying. Being Serializable, it can be written and read back
 * with standard Java serialization, so its field layout is tied to the fixed serialVersionUID.
 */
package com.alibaba.ut.abtest.internal.bucketing.model;

import com.alibaba.ut.abtest.bucketing.expression.FeatureConditionExpression;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentRoutingType;

import java.io.Serializable;
import java.util.List;

/**
 * 实验信息
 */
public class Experiment implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize. Changing it makes Java
     * serialization reject those older streams with InvalidClassException.
     */
    private static final long serialVersionUID = 6233534186241353504L;

    /**
     * 实验信息ID
     */
    private long id;

    /**
     * 发布ID
     */
    private long releaseId;

    /**
     * 层ID
     */
    private long layerId;

    /**
     * 业务域信息
     */
    private String component;

    /**
     * 业务模块信息
     */
    private String module;

    /**
     * 流量分配方式
     */
    private ExperimentRoutingType routingType;

    /**
     * 特征条件
     */
    private FeatureConditionExpression featureCondition;

    /**
     * 百分比区间
     */
    private int[][] ratioRange;

    /**
     * 实验开始时间
     */
    private long beginTime;

    /**
     * 实验结束时间
     */
    private long endTime;

    /**
     * 灰度分配的阶段信息
     */
    private int[] greyPhase;

    /**
     * 灰度结束时间
     */
    private long greyEndTime;

    /**
     * 实验分流的方案信息
     */
    private List<ExperimentTrack> tracks;

    /**
     * 实验分桶信息
     */
    private List<ExperimentBucket> buckets;

    /**
     * Builds the key by concatenating component, an underscore and module. For example, component
     * "home" and module "banner" give "home_banner". A null field becomes the text "null" through
     * string concatenation, so a missing module yields "home_null" rather than an exception.
     */
    public String getExperimentKey() {
        return this.component + "_" + this.module;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

    public long getLayerId() {
        return layerId;
    }

    public void setLayerId(long layerId) {
        this.layerId = layerId;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public ExperimentRoutingType getRoutingType() {
        return routingType;
    }

    public void setRoutingType(ExperimentRoutingType routingType) {
        this.routingType = routingType;
    }

    public FeatureConditionExpression getFeatureCondition() {
        return featureCondition;
    }

    public void setFeatureCondition(FeatureConditionExpression featureCondition) {
        this.featureCondition = featureCondition;
    }

    /**
     * Returns the same array instance that is stored, not a copy. A caller who writes into the
     * returned rows changes this experiment's ranges directly.
     */
    public int[][] getRatioRange() {
        return ratioRange;
    }

    /**
     * Stores the caller's array as is. Later changes the caller makes to that array show up in
     * this experiment.
     */
    public void setRatioRange(int[][] ratioRange) {
        this.ratioRange = ratioRange;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored array itself, so changes made through the result affect this experiment.
     */
    public int[] getGreyPhase() {
        return greyPhase;
    }

    public void setGreyPhase(int[] greyPhase) {
        this.greyPhase = greyPhase;
    }

    public long getGreyEndTime() {
        return greyEndTime;
    }

    public void setGreyEndTime(long greyEndTime) {
        this.greyEndTime = greyEndTime;
    }

    public List<ExperimentTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<ExperimentTrack> tracks) {
        this.tracks = tracks;
    }

    public List<ExperimentBucket> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<ExperimentBucket> buckets) {
        this.buckets = buckets;
    }

}
