/*
 * A list of strings that holds exactly the value given at construction, which is also kept in the
 * value field.
 */
package com.alibaba.aliyun.biz.h5;

import com.taobao.verify.Verifier;

import java.util.ArrayList;

final class CookieList extends ArrayList<String> {
    final String value;

    CookieList(String value2) {
        this.value = value2;
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        add(this.value);
    }
}
