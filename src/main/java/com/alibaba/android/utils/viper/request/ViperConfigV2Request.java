/*
 * Request description for the V2 config fetch, using the same app name as the first version but
 * the "FetchMobileUniconfigV2" action. It adds groups and tags lists, which ViperConfigUtils
 * leaves unset.
 */
package com.alibaba.android.utils.viper.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;
import java.util.Map;

public class ViperConfigV2Request extends CommonContainerInterface {
    public String mode;
    public List<Map<String, Object>> namespaces;
    public List<String> groups;
    public List<String> tags;

    @Override
    public String action() {
        return "FetchMobileUniconfigV2";
    }

    @Override
    public String appName() {
        return "one-console-app-seagull";
    }
}
