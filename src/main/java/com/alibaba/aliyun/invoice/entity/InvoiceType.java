/*
 * Lists the common and special invoice kinds with codes 0 and 1. getName reads each kind's
 * localized name from string resources once and caches it in the constant, and toString returns
 * that same name.
 */
package com.alibaba.aliyun.invoice.entity;

import com.alibaba.aliyun.invoice.InvoiceConsts;
import com.alibaba.aliyun.invoice.R;

public enum InvoiceType {
    TYPE_INVOICE_COMMON(0),
    TYPE_INVOICE_PROPRIETARY(1);

    private int code;
    private String name;

    InvoiceType(int code) {
        this.code = code;
        name = null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        if (name == null) {
            switch (this) {
                case TYPE_INVOICE_COMMON:
                    name = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_type_common);
                    break;
                case TYPE_INVOICE_PROPRIETARY:
                    name = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_type_proprietary);
                    break;
                // Not reached with the two current constants. A constant added without its own
                // case would get an empty name.
                default:
                    name = "";
                    break;
            }
        }

        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
