/*
 * Describes a flow query for one IP. Unlike the other requests here, the window bounds are
 * Strings, so callers must supply them already as text.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDdosFlow extends CommonOneConsoleInterface {

    public String Ip; //required

    public String StartDateMillis; //required

    public String EndDateMillis; //required

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeDdosFlow";
    }

}
