package com.alibaba.android.uniconf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.android.uniconf.bean.GroupMeta;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the console's configuration service for the updates of the registered groups: the same action as the remote
 * config's request ({@code FetchUpdatedUniconf} of {@code one-console-app-seagull}), each group a namespace by its
 * name, with the version held here.
 */
public class UpdateConfigRequest extends OneConsoleContainerRequest {
    private static final String APP_NAME = "one-console-app-seagull";
    private static final String ACTION = "FetchUpdatedUniconf";

    public UpdateConfigRequest(List<GroupMeta> groups) {
        super(APP_NAME, ACTION, buildParams(groups));
    }

    private static String buildParams(List<GroupMeta> groups) {
        List<Map<String, Object>> namespaces = new ArrayList<>();
        if (groups != null) {
            for (GroupMeta group : groups) {
                Map<String, Object> namespace = new HashMap<>();
                namespace.put("name", group.name);
                namespace.put("version", group.version);
                namespaces.add(namespace);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mode", "normal");
        params.put("namespaces", namespaces);
        return JSON.toJSONString(params);
    }
}
