/*
 * Lists three scaling modes, each with a fixed integer code from 0 to 2 that getType returns.
 */
package com.alipay.mobile.artvccore.api.enums;

public enum APScalingType {
    SCALE_ASPECT_FIT(0),
    SCALE_ASPECT_FILL(1),
    SCALE_ASPECT_BALANCED(2);

    private int type;

    APScalingType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
