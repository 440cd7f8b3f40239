/*
 * Lists invoice title kinds with codes 0 to 2. toString is overridden to return a cached localized
 * label, so adapters and string concatenation show that label. name() and valueOf still use the
 * constant names.
 */
package com.alibaba.aliyun.invoice.entity;

import com.alibaba.aliyun.invoice.InvoiceConsts;
import com.alibaba.aliyun.invoice.R;

public enum InvoiceTitleType {
    TYPE_PERSONAL(0),
    TYPE_ENTERPRISE(1),
    TYPE_INSTITUTION(2);

    private int code;
    private String description;

    InvoiceTitleType(int code) {
        this.code = code;
        this.description = null;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        if (description == null) {
            if (this == TYPE_PERSONAL) {
                description = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_type_personal);
            } else if (this == TYPE_ENTERPRISE) {
                description = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_type_enterprise);
            } else {
                description = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_type_institution);
            }
        }

        return description;
    }
}
