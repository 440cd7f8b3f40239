// Stand-in for the SLS log producer SDK: where logs would go and with which credentials and tags.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logStore;
    final Map<String, String> tags = new LinkedHashMap<>();
    String source;
    String topic;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    int dropDelayLog = 1;
    int dropUnauthorizedLog;

    public LogProducerConfig(Context context, String endpoint, String project, String logStore) throws LogProducerException {
        if (endpoint == null || project == null || logStore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
