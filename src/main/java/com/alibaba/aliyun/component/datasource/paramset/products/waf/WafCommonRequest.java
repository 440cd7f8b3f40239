/*
 * Sends any waf operation through one fixed API name. The public apiName field holds the operation
 * name and params holds its arguments. getId joins the fixed API name, the operation name and the
 * map's text.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.waf;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.HashMap;
import java.util.Map;

public class WafCommonRequest extends MtopParamSet {

    public Map<String, String> params;
    public String apiName; // 对应waf api的操作名，例如ConvertYangtzeInstance等

    public WafCommonRequest(Map<String, String> params, String apiName) {
        // A null map is replaced by an empty HashMap so that params.toString() in getId does not
        // throw. Otherwise the caller's map is kept by reference, so later changes to that map
        // alter the id.
        if (params != null) {
            this.params = params;
        } else {
            this.params = new HashMap<>();
        }
        this.apiName = apiName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.waf";
    }

    @Override
    public String getId() {
        // An empty map prints as "{}", and the text of a non-empty map follows that map's own
        // iteration order.
        return this.getApiName() + apiName + params.toString();
    }
}
