// Stand-in for the mini-app kernel's app-log entry: a state of the app (and its detail) for the host's log sink.
package com.alibaba.ariver.kernel.common.log;

public class AppLog extends BaseAppLog {
    public String state;
    public String desc;

    public static class Builder {
        private final AppLog log = new AppLog();

        public Builder setState(String state) {
            log.state = state;
            return this;
        }

        public Builder setAppId(String appId) {
            log.appId = appId;
            return this;
        }

        public Builder setParentId(String parentId) {
            log.parentId = parentId;
            return this;
        }

        public Builder setDesc(String desc) {
            log.desc = desc;
            return this;
        }

        public AppLog build() {
            log.content = log.desc == null ? log.state : log.state + ": " + log.desc;
            return log;
        }
    }
}
