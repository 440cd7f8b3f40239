/*
 * Response wrapper for a list of business types. Each entry has its own code, a display name and a
 * parent code; the sample in the field comment shows several codes sharing one name or one parent.
 * code and success are held as strings. The list sits inside a nested data object, so callers
 * reach it through data and then the list accessor.
 */
package com.alibaba.aliyun.invoice.entity;

import java.util.List;

public class EvaluateBizType {

    /**
     * code : 200
     * data : {"bizType":[{"bizType":"ecs_ssd_dsk","name":"SSD云盘","parentBizType":"ecs"},{"bizType":"ecs_ssd_dsk_non_system","name":"SSD云盘","parentBizType":"ecs"},{"bizType":"ecs_snd_dsk","name":"高效云盘","parentBizType":"ecs"},{"bizType":"ecs_snd_dsk_non_system","name":"高效云盘","parentBizType":"ecs"},{"bizType":"mongodb","name":"mongodb","parentBizType":"mongodb"},{"bizType":"mts","name":"MTS","parentBizType":"mts"},{"bizType":"nas_ec","name":"文件存储","parentBizType":"nas_ec"},{"bizType":"nas_internet","name":"文件存储","parentBizType":"nas_internet"},{"bizType":"nas_capacity_internet","name":"文件存储","parentBizType":"nas_internet"},{"bizType":"nas_expansion_internet","name":"文件存储","parentBizType":"nas_internet"},{"bizType":"rkvstore","name":"KVStore","parentBizType":"kvstore"}]}
     * message : success
     * success : true
     */

    public String code;
    public DataBean data;
    public String message;
    public String success;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Keeps the list in field bizTypes, while its accessors are named getBizType and setBizType.
     * The setter stores the caller's list reference itself.
     */
    public static class DataBean {
        public List<EvaluateBizTypeItem> bizTypes;

        public List<EvaluateBizTypeItem> getBizType() {
            return bizTypes;
        }

        public void setBizType(List<EvaluateBizTypeItem> bizType) {
            this.bizTypes = bizType;
        }
    }

    /**
     * One business type entry. parentBizType groups related entries; in the sample, several disk
     * codes share the parent ecs.
     */
    public static class EvaluateBizTypeItem {
        public String bizType;
        public String parentBizType;
        public String name;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParentBizType() {
            return parentBizType;
        }

        public void setParentBizType(String parentBizType) {
            this.parentBizType = parentBizType;
        }
    }
}
