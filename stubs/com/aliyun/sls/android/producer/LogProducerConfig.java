// Stand-in for the SLS log producer SDK: where logs would go, with which credentials, tags and buffer settings.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    String endpoint;
    String project;
    String logStore;
    final Map<String, Object> settings = new LinkedHashMap<>();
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

    public LogProducerConfig(Context context) throws LogProducerException {
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    public void setProject(String project) { this.project = project; }

    public void setLogstore(String logStore) { this.logStore = logStore; }

    /**
     * Here each such setting is only stored in this map, and no code in this stub reads it back.
     * In the SLS SDK, by contrast, the config passes each setting on to its native log producer.
     */
    public void setPacketLogBytes(int v) { settings.put("packetLogBytes", v); }

    public void setPacketLogCount(int v) { settings.put("packetLogCount", v); }

    public void setPacketTimeout(int v) { settings.put("packetTimeout", v); }

    public void setMaxBufferLimit(int v) { settings.put("maxBufferLimit", v); }

    public void setSendThreadCount(int v) { settings.put("sendThreadCount", v); }

    public void setPersistent(int v) { settings.put("persistent", v); }

    public void setPersistentFilePath(String v) { settings.put("persistentFilePath", v); }

    public void setPersistentForceFlush(int v) { settings.put("persistentForceFlush", v); }

    public void setPersistentMaxFileCount(int v) { settings.put("persistentMaxFileCount", v); }

    public void setPersistentMaxFileSize(int v) { settings.put("persistentMaxFileSize", v); }

    public void setPersistentMaxLogCount(int v) { settings.put("persistentMaxLogCount", v); }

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
