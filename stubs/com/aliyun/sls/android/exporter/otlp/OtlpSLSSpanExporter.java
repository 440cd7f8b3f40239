// Stand-in for the SLS trace exporter SDK: an exporter built from its scope, endpoint, project, logstore and keys; it sends nothing.
package com.aliyun.sls.android.exporter.otlp;

public class OtlpSLSSpanExporter {
    private final Builder settings;

    private OtlpSLSSpanExporter(Builder settings) {
        this.settings = settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEndpoint() {
        return settings.endpoint;
    }

    public static class Builder {
        String scope;
        String endpoint;
        String project;
        String logstore;
        String accessKeyId;
        String accessKeySecret;
        String securityToken;

        public Builder setScope(String scope) { this.scope = scope; return this; }

        public Builder setEndpoint(String endpoint) { this.endpoint = endpoint; return this; }

        public Builder setProject(String project) { this.project = project; return this; }

        public Builder setLogstore(String logstore) { this.logstore = logstore; return this; }

        public Builder setAccessKey(String id, String secret, String token) {
            this.accessKeyId = id;
            this.accessKeySecret = secret;
            this.securityToken = token;
            return this;
        }

        public OtlpSLSSpanExporter build() {
            if (endpoint == null || project == null || logstore == null) {
                throw new IllegalStateException("endpoint, project and logstore are required");
            }
            return new OtlpSLSSpanExporter(this);
        }
    }
}
