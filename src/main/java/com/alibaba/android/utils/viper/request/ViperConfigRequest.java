/*
 * Request description for the first-version config fetch. ViperConfigUtils fills mode and
 * namespaces, and the overrides supply the app name and the "FetchUpdatedUniconf" action.
 */
package com.alibaba.android.utils.viper.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;
import java.util.Map;

public class ViperConfigRequest extends CommonContainerInterface {
    public String mode;
    public List<Map<String, Object>> namespaces;

    @Override
    public String action() {
        return "FetchUpdatedUniconf";
    }

    @Override
    public String appName() {
        return "one-console-app-seagull";
    }
}
