/*
 * Caches a url under a record code; two entries count as equal when their recordCode matches,
 * whatever their url.
 */
package com.alibaba.aliyun.record.entity;

import android.text.TextUtils;

public class RecordUrlCache {
    public String recordCode;
    public String url;

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof RecordUrlCache)) {
            return false;
        }

        // TextUtils.equals treats two null codes as equal, matching hashCode, which gives every
        // null code the same value.
        return TextUtils.equals(((RecordUrlCache)obj).recordCode, recordCode);
    }

    @Override
    public int hashCode() {
        // Integer.MAX_VALUE is a fixed bucket for null codes so hashCode stays consistent with
        // equals.
        if (null == recordCode) {
            return Integer.MAX_VALUE;
        }
        return recordCode.hashCode();
    }
}
