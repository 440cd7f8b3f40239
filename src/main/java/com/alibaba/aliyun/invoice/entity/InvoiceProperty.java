/*
 * Invoice kinds, paper or electronic, whose display name is read once from string resources
 * through the application context and then cached.
 */
package com.alibaba.aliyun.invoice.entity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.invoice.ApplicationContextHolder;

/**
 * 发票属性
 */

public enum InvoiceProperty {
    PAPER(0),       // 纸质发票
    ELECTRONIC(1);  // 电子发票

    private int code;
    private String name;

    InvoiceProperty(int code) {
        this.code = code;
        // This runs during enum initialization, so the application context must already be
        // available when this type is first used.
        name = getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * 返回当前发票属性的名称
     */
    public String getName() {
        if (name == null) {
            // Code 0 is paper; any other code, here only 1, is electronic.
            if (code == 0) {
                name = ApplicationContextHolder.getApplicationContext().getResources().getString(R.string.invoice_property_paper);
            } else {
                name = ApplicationContextHolder.getApplicationContext().getResources().getString(R.string.invoice_property_electronic);
            }
        }
        return name;
    }
}
