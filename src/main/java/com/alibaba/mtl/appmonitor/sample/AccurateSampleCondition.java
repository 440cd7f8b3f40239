/*
 * Tests a string against a fixed set of values, either by membership or by exclusion, under a name
 * that callers can read back. The constructor turns an integer code into the mode, and
 * hitCondition applies it. An empty or null value never matches in either mode.
 */
package com.alibaba.mtl.appmonitor.sample;

import android.text.TextUtils;

import com.taobao.verify.Verifier;

import java.util.Set;

public class AccurateSampleCondition {
    private String name;
    private AccurateType type;
    private Set<String> values;

    private enum AccurateType {
        IN, NOT_IN;

        AccurateType() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        public static AccurateType fromValue(int type) {
            // Only 0 selects NOT_IN; any other code, such as 1 or -3, selects IN.
            return type == 0 ? NOT_IN : IN;
        }
    }

    public AccurateSampleCondition(String name, Set<String> values, int type) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.name = name;
        this.values = values;
        this.type = AccurateType.fromValue(type);
    }

    public boolean hitCondition(String value) {
        boolean ret = false;
        if (!TextUtils.isEmpty(value)) {
            boolean contains = this.values.contains(value);
            if (this.type == AccurateType.IN) {
                ret = contains;
            } else if (!contains) {
                ret = true;
            }
            return ret;
        }
        ret = false;
        return ret;
    }

    public String getName() {
        return this.name;
    }
}
