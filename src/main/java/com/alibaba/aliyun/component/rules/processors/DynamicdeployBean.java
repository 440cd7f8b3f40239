/*
 * Holds a string-to-string map in the dynamicdeploy field; the class and the field both carry
 * @DoNotConfusion.
 */
package com.alibaba.aliyun.component.rules.processors;

import com.alibaba.android.utils.annotation.DoNotConfusion;

import java.util.Map;

@DoNotConfusion
class DynamicdeployBean {

    @DoNotConfusion
    public Map<String, String> dynamicdeploy;

    public DynamicdeployBean() {
    }

}
