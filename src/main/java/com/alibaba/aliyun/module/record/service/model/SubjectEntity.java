/*
 * A plain holder for a subject's ISP id, ICP number, name and status. Identity rests only on ispId
 * and icpNumber, so the name and status never affect equality or hashing.
 */
package com.alibaba.aliyun.module.record.service.model;

import android.text.TextUtils;

/**
 * 主体
 */

public class SubjectEntity {

    public String ispId;
    public String icpNumber;
    public String ztName;
    public String status;

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof SubjectEntity) {
            SubjectEntity s = (SubjectEntity) obj;
            // TextUtils.equals treats two nulls as equal, so entities whose ids are both null
            // compare equal.
            return TextUtils.equals(s.ispId, this.ispId) && TextUtils.equals(s.icpNumber, this.icpNumber);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash mirrors equals: a null field counts as 0, and the two fields are combined with
        // the multiplier 31.
        int result = ispId != null ? ispId.hashCode() : 0;
        result = 31 * result + (icpNumber != null ? icpNumber.hashCode() : 0);
        return result;
    }

    /**
     * Note the parameter order, icpNumber before ispId.
     */
    public SubjectEntity(String icpNumber, String ispId) {
        this.icpNumber = icpNumber;
        this.ispId = ispId;
    }

    public SubjectEntity() {
    }
}
