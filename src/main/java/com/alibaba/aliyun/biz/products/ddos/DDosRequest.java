/*
 * Routes any named DDoS API call through one fixed MTOP gateway API, with the real name and
 * parameters carried as fields. It asks for ecode and always adds an "x-air-code" entry. Its id
 * joins the name with the JSON of the parameters, so different calls get different ids.
 */
package com.alibaba.aliyun.biz.products.ddos;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class DDosRequest extends MtopParamSet{
    public String apiName;
    public Map<String,String> params = new HashMap<String,String>();//官方API参数与值的映射

    /**
     *
     * @param apiName 官方的ddos api名字
     * @param params api参数集合
     */
    public DDosRequest(String apiName,Map<String,String> params){
        this.apiName = apiName;
        // A null or empty map keeps the field's own new HashMap. A non-empty map is used as given,
        // so the put below also changes the caller's map.
        if(MapUtils.isNotEmpty(params)){
            this.params = params;
        }
        this.params.put("x-air-code","GenericPopResult");
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.ddos";
    }
    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        StringBuilder sb = new StringBuilder();
        sb.append(apiName).append(JSON.toJSONString(params));
        return sb.toString();
    }
}
