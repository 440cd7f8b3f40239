/*
 * A one-entry option list holding "确定删除", used by DnsIndexActivity as the options of its
 * delete-domain action sheet.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.taobao.verify.Verifier;

import java.util.ArrayList;

class ConfirmDeleteList extends ArrayList<String> {
    final DnsIndexActivity activity;

    ConfirmDeleteList(DnsIndexActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        add("确定删除");
    }
}
